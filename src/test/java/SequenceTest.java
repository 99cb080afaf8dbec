/*
 * startSequence starts the host, with "nO" keeping the demo windowed. It looks for star noise for
 * up to 5 s, then starts a thread that logs each newly visible scene into shown. Each test waits
 * for its scene as loader's currentApplet and grabs the screen as grey levels. It compares them
 * with the levels of the host's test pictures plus GRAIN. The scenes pass only once, so the order
 * annotations must follow loader's sequence. Tests 9 and 10 read shown, starNoise and host.sounds
 * after the run ends.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The windowed sequence, run once through loader as its host starts it; each test looks at one
 * scene while it is on the screen, in the order loader plays them.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SequenceTest {

	TestHost host;
	/**
	 * Each entry is the scene's class name, then "@" and the milliseconds since started, written
	 * by the recorder thread.
	 */
	final List<String> shown = new ArrayList<>();
	long started;
	/**
	 * Set only during startup but asserted in test 9, so a miss shows up as a failed test instead
	 * of a failed setup.
	 */
	boolean starNoise;

	@BeforeAll
	void startSequence() throws Exception {
		// "no" in any letter case keeps the demo in the applet
		host = new TestHost("nO");
		// Taken before start, so the times in shown and the intro's 25 s limit count from when
		// loader was started.
		started = System.currentTimeMillis();
		host.start();
		// about one pixel in seven of the star noise is black, the rest 100 and brighter
		for (long end = started + 5000; !starNoise && System.currentTimeMillis() < end; ) {
			// 256000 is 640 × 400 pixels. The range is a tenth to a fifth of them black, 25600 to
			// 51200, which brackets one in seven, about 36571.
			int black = TestHost.count(host.grab(host.applet), 0);
			starNoise = black > 256000 / 10 && black < 256000 / 5;
		}
		// The recorder polls every 10 ms and prefers the intro while it is visible, else
		// currentApplet. It logs a scene only when it differs from the last one logged.
		Thread recorder = new Thread(() -> {
			Applet last = null;
			while (true) {
				Applet now = host.applet.introApplet != null && host.applet.introApplet.isVisible()
						? host.applet.introApplet : host.applet.currentApplet;
				if (now != null && now != last && now.isVisible()) {
					shown.add(now.getClass().getName() + "@" + (System.currentTimeMillis() - started));
					last = now;
				}
				try {Thread.sleep(10);} catch (InterruptedException e) {return;}
			}
		});
		// A daemon thread, so its endless loop never keeps the test JVM alive.
		recorder.setDaemon(true);
		recorder.start();
	}

	/**
	 * This waits up to 60 s for a scene of the given class to be current and visible, then pauses
	 * 1.5 s before returning it.
	 */
	Applet waitForScene(Class<?> type) {
		TestHost.waitFor(type.getName(), 60000, () -> type.isInstance(host.applet.currentApplet)
				&& host.applet.currentApplet.isVisible());
		host.robot.delay(1500); // past the noise fade-in, while the grain is the plain filmi.jpg
		return host.applet.currentApplet;
	}

	@Test
	@Order(1)
	void introZoomsSolvaneThenBrightmoorOverTheFireball() {
		TestHost.waitFor("the intro", 10000, () -> host.applet.introApplet != null && host.applet.introApplet.isShowing());
		Point p = host.applet.introApplet.getLocationOnScreen();
		int firstTitleLeft = -1, secondTitleLeft = -1;
		// The loop ends once the second title is found, or 25 s after started, whichever comes
		// first.
		while (secondTitleLeft < 0 && System.currentTimeMillis() < started + 25000) {
			int[] rgb = host.robot.createScreenCapture(new java.awt.Rectangle(p.x, p.y, 640, 400))
					.getRGB(0, 0, 640, 400, null, 0, 640);
			// Until the centre column of row 50 shows the fireball, the frame is captured again
			// without any check.
			if (!isFireball(rgb[50 * 640 + 320])) continue; // backdrop not drawn yet
			int left = 640, right = -1;
			for (int i = 0; i < rgb.length; i++) {
				if (isFireball(rgb[i])) continue;
				// Every pixel that is not fireball must lie in rows 100 to 249, and its columns
				// widen the left and right bounds of the title seen.
				assertTrue(i / 640 >= 100 && i / 640 < 250, "title outside the band at row " + i / 640);
				left = Math.min(left, i % 640);
				right = Math.max(right, i % 640);
			}
			if (right < 0) continue;
			// The first frame with a title records its left edge and must end left of column 300,
			// where solvane's block spans 100 to 199. A later frame whose title starts past 340
			// counts as brightmoor's, whose block spans 440 to 539.
			if (firstTitleLeft < 0) {
				firstTitleLeft = left;
				assertTrue(right < 300, "solvane.jpg's block lies left of the centre, drawn up to " + right);
			} else if (left > 340) secondTitleLeft = left;
		}
		assertTrue(firstTitleLeft >= 0, "no title from solvane.jpg");
		assertTrue(secondTitleLeft >= 0, "no title from brightmoor.jpg after it");
	}

	/**
	 * Matches the fireball picture's colour with room for JPEG error: red within 4 of 0x78, green
	 * within 4 of 0x28, blue at most 4. So 0x7A2603 passes, and 0x7D2800 fails on red.
	 */
	static boolean isFireball(int rgb) {
		return Math.abs((rgb >> 16 & 255) - 0x78) <= 4 && Math.abs((rgb >> 8 & 255) - 0x28) <= 4 && (rgb & 255) <= 4;
	}

	@Test
	@Order(2)
	void marsGlobeShowsMeshReliefAndReflectionAndFollowsTheMouse() {
		TestHost.waitFor("Mars globe", 60000, () -> host.applet.currentApplet instanceof MarsGlobeApplet
				&& host.applet.currentApplet.isVisible());
		MarsGlobeApplet mars = (MarsGlobeApplet) host.applet.currentApplet;
		// mars.jpg 60 + grain 16; rele*.jpg adds 40; the frame-counted reliefs pass in the first second
		TestHost.waitFor("a relief", 3000, () -> TestHost.count(host.grab(mars), 76 + 40) > 5000);
		// envmap.jpg 150 + 16 on the mesh, above row 208 and mirrored below it
		TestHost.waitFor("mesh and reflection", 10000, () -> {
			int[] grey = host.grab(mars);
			// The split falls at row 208, the height of mars.jpg: the first 133120 values are
			// above it.
			int[] top = java.util.Arrays.copyOfRange(grey, 0, 208 * 640);
			int[] below = java.util.Arrays.copyOfRange(grey, 208 * 640, grey.length);
			// Above the split there must be plenty of mars grey (76) and some mesh grey (166).
			// Below it, mesh grey must appear again as the reflection.
			return TestHost.count(top, 76) > 10000 && TestHost.count(top, 166) > 500 && TestHost.count(below, 166) > 200;
		});
		Point p = mars.getLocationOnScreen();
		// The pointer at the scene's left edge must turn the view to pi/2, and at column 320 to
		// 3pi/2.
		host.robot.mouseMove(p.x, p.y + 100);
		TestHost.waitFor("the view turned to pi/2", 2000, () -> Math.abs(mars.cameraAngles.y - Math.PI / 2) < 1e-5);
		host.robot.mouseMove(p.x + 320, p.y + 100);
		TestHost.waitFor("the view turned to 3pi/2", 2000, () -> Math.abs(mars.cameraAngles.y - 3 * Math.PI / 2) < 1e-5);
		// the scene also retunes frameSkip to its frame time, so a click racing with that is tried again
		for (int attempt = 0; ; attempt++) {
			int before = mars.frameSkip;
			host.robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
			host.robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
			long end = System.currentTimeMillis() + 1000;
			while (mars.frameSkip != before % 10 + 1 && System.currentTimeMillis() < end) host.robot.delay(5);
			if (mars.frameSkip == before % 10 + 1) break;
			// The assertion runs only after a miss, so up to three clicks are tried before the
			// test fails.
			assertTrue(attempt < 2, "a click did not step frameSkip from " + before);
		}
		// sweeps of one frame each (260 degrees and more a step): one ends on the ramp's peak
		int highest = 0;
		// For 4 s this keeps resetting frameSkip to 300 while sampling stepCounter, and keeps the
		// highest value seen.
		for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end; host.robot.delay(1)) {
			mars.frameSkip = 300;
			highest = Math.max(highest, mars.stepCounter);
		}
		assertEquals(39, highest, "the relief blur ramp turns at 39");
	}

	@Test
	@Order(3)
	void flaresOrbitOverMars2() {
		int[] grey = host.grab(waitForScene(FlareApplet.class));
		// 116 is mars2's 100 plus the grain's 16.
		assertTrue(TestHost.count(grey, 116) > 50000, "mars2.jpg 100 + grain 16 behind the flares");
		int lit = 0;
		for (int g : grey) if (g >= 172) lit++; // flare.jpg 60 added on 116, more where flares cross
		assertTrue(lit > 20000, "flares cover " + lit + " pixels");
	}

	@Test
	@Order(4)
	void octahedronIsTexturedFromNaama() {
		int[] grey = host.grab(waitForScene(PolyhedronRenderer.class));
		int background = 0, face = 0;
		for (int i = 0; i < grey.length; i++) {
			int x = i % 640, y = i / 640;
			// The background level follows naama's 8-pixel checks plus grain, 40 + 16 = 56 or 120
			// + 16 = 136.
			int expected = ((x / 8 + y / 8) % 2 == 0 ? 40 : 120) + TestHost.GRAIN;
			// A pixel within 4 of the opposite square's level counts as face. Such pixels show
			// naama texels drawn away from their own place.
			if (Math.abs(grey[i] - expected) <= 4) background++;
			else if (Math.abs(grey[i] - (expected == 56 ? 136 : 56)) <= 4) face++;
		}
		assertTrue(background > 150000, "naama.jpg with grain behind the octahedron: " + background);
		assertTrue(face > 1000 && face < 100000, "naama.jpg texels off the background's place: " + face);
	}

	@Test
	@Order(5)
	void starsGlowOverAvaruus() {
		int[] grey = host.grab(waitForScene(StarfieldApplet.class));
		assertTrue(TestHost.count(grey, 66) > 100000, "avaruus.jpg 50 + grain 16");
		int glowing = 0;
		for (int g : grey) if (g > 72) glowing++;
		assertTrue(glowing > 3000, "star glow on " + glowing + " pixels");
	}

	@Test
	@Order(6)
	void raysShineThroughUfomenOverTheSky() {
		CloudScrollApplet cloud = (CloudScrollApplet) waitForScene(CloudScrollApplet.class);
		int[] grey = host.grab(cloud);
		// himmee.jpg's left half 10 + grain 16 / 4 = 14, shown as 14 << 2
		assertTrue(TestHost.count(grey, 56) > 50000, "sky");
		// its right half 255 + 4 is clamped to 255, white like the rays through ufomen
		assertTrue(TestHost.count(grey, 255) > 128000, "bright sky and rays");
		// ufomen.jpg 200 >> 2 in each of its rows, from column 135 to 484
		assertEquals(50, cloud.ufoImage[(140 + 60) * 640 + 135], "ufomen.jpg's row 60 starts at 135");
		assertEquals(0, cloud.ufoImage[(140 + 59) * 640 + 135 + 350], "ufomen.jpg's row 59 ends at 484");
	}

	@Test
	@Order(7)
	void plasmaColoursComeFromMetag() {
		int[] grey = host.grab(waitForScene(Plasma.class));
		// metag.jpg 100 | 200, quartered to 25 | 50, plus grain 16 / 4, shown as level << 2
		int inner = TestHost.count(grey, 116), outer = TestHost.count(grey, 216);
		assertTrue(inner > 10000 && outer > 10000, "both halves of metag.jpg: " + inner + ", " + outer);
		// At least 98 % of the pixels, 250880 of 256000, must be one of metag's two levels.
		assertTrue(inner + outer > grey.length * 98 / 100, "only metag.jpg's levels");
	}

	@Test
	@Order(8)
	void plasmaZoomShowsItsOverlaysInTurnThenFadesToBlack() {
		// the scene counts frames, not time: its overlays and fade take about a second here
		TestHost.waitFor("plasma zoom", 120000, () -> host.applet.currentApplet instanceof PlasmaZoomApplet);
		PlasmaZoomApplet zoom = (PlasmaZoomApplet) host.applet.currentApplet;
		List<byte[]> overlays = new ArrayList<>();
		// A one-element array, so the lambda below can set it.
		boolean[] plasma = {false};
		TestHost.waitFor("the fade's end", 60000, () -> {
			byte[] now = zoom.currentOverlay;
			// Entries are compared by reference, so each new overlay array is logged once, in the
			// order shown.
			if (now != null && (overlays.isEmpty() || overlays.get(overlays.size() - 1) != now)) overlays.add(now);
			// Plasma counts as seen when, before the sequence finishes, fewer than 200000 of the
			// 256000 pixels are black.
			if (!plasma[0] && zoom.isVisible() && !loader.finished)
				plasma[0] = TestHost.count(host.grab(zoom), 0) < 200000;
			return loader.finished;
		});
		assertTrue(plasma[0], "plasma before the fade");
		// List equality on byte arrays compares references, so this requires exactly these three
		// arrays in this order.
		assertEquals(List.of(zoom.zoomFrame1, zoom.zoomFrame2, zoom.ufoFrame), overlays);
		// Index (175 + 25) × 640 + 230 + 90 is row 25 of zoom1 placed at 230, 175, at its middle
		// column. The low byte holds its level 250.
		assertEquals(250, zoom.zoomFrame1[(175 + 25) * 640 + 230 + 90] & 255, "zoom1.jpg at 230, 175");
		assertEquals(250, zoom.zoomFrame1[(175 + 25) * 640 + 230] & 255, "zoom1.jpg's row 25 starts at 230");
		assertEquals(0, zoom.zoomFrame1[(175 + 24) * 640 + 230 + 180], "zoom1.jpg's row 24 ends at 409");
		// More than 250000 of the 256000 pixels must be black once the fade ends.
		assertTrue(TestHost.count(host.grab(zoom), 0) > 250000, "black at the end of the fade");
	}

	@Test
	@Order(9)
	void windowedSequenceEndsWithTheVersionLine() {
		assertTrue(starNoise, "star noise before the intro");
		TestHost.waitFor("the version line", 30000, () -> host.output().contains("version 3.4"));
		assertEquals(0, host.applet.getComponentCount(), "scenes removed");
		List<String> order = new ArrayList<>();
		// The "@millis" suffix is cut off so that only the order of classes is compared.
		for (String s : shown) order.add(s.substring(0, s.indexOf('@')));
		assertEquals(List.of("TitleAnimator", "MarsGlobeApplet", "FlareApplet", "PolyhedronRenderer",
				"StarfieldApplet", "CloudScrollApplet", "Plasma", "PlasmaZoomApplet"), order);
		// The second entry is the Mars globe's, and its time since started must fall between 25.5
		// and 30 s.
		long mars = Long.parseLong(shown.get(1).substring(shown.get(1).indexOf('@') + 1));
		assertTrue(mars >= 25500 && mars < 30000, "Mars globe at 26 s, was " + mars);
	}

	@Test
	@Order(10)
	void musicPlaysFromTheStartAndBeepsAtTheEnd() {
		// An exact list: track2 plays and stops before beep plays and stops, each once, and
		// nothing is looped.
		assertEquals(List.of("play track2.au", "stop track2.au", "play beep.au", "stop beep.au"), host.sounds);
	}
}
