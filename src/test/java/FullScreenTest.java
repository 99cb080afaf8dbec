/*
 * With no fullscreen parameter, the host shows the demo in a borderless, screen-sized window.
 * PER_CLASS with a single BeforeAll makes the ordered tests share that one run. The first test
 * checks the window's bounds, colour and cursor, and where the intro sits and is drawn. The second
 * clicks a scene and presses Escape, which must close the window, print the version line and beep.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FullScreenTest {

	TestHost host;
	Applet intro;

	@BeforeAll
	void startFullScreen() throws Exception {
		// no fullscreen parameter at all, like any value but "no", keeps the full-screen window
		host = new TestHost(null).start();
		TestHost.waitFor("the intro", 20000, () -> host.applet.introApplet != null && host.applet.introApplet.isShowing());
		// Kept so that test 2 can still find the intro's place after the applet's own field has
		// moved on.
		intro = host.applet.introApplet;
	}

	@Test
	@Order(1)
	void blackBorderlessScreenSizedWindowHoldsTheFrameCentredTenPixelsLow() {
		Window window = host.applet.fullscreenWindow;
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		assertEquals(Window.class, window.getClass(), "a plain Window has no border");
		// The window is 20 pixels taller than the screen: a 1920 × 1080 screen gives bounds 0, 0,
		// 1920, 1100.
		assertEquals(new Rectangle(0, 0, screen.width, screen.height + 20), window.getBounds());
		assertEquals(Color.black, window.getBackground());
		assertEquals(Cursor.CROSSHAIR_CURSOR, window.getCursor().getType());
		// Centring on 380 rows rather than the frame's 400 puts it ten pixels low: (1920 − 640) /
		// 2 = 640 and (1080 − 380) / 2 = 350, where true centring would give 340.
		Point frame = new Point((screen.width - 640) / 2, (screen.height - 380) / 2);
		assertEquals(frame, intro.getLocationOnScreen());
		TestHost.waitFor("the intro drawn in the frame", 10000, () -> {
			BufferedImage shot = host.robot.createScreenCapture(new Rectangle(screen));
			// This check passes only when the fireball colour shows 50 rows into the frame and the
			// pixels five above and five left of the frame are black. That proves the frame is
			// drawn and the margin around it is black.
			return SequenceTest.isFireball(shot.getRGB(frame.x + 320, frame.y + 50))
					&& shot.getRGB(frame.x + 320, frame.y - 5) == Color.black.getRGB()
					&& shot.getRGB(frame.x - 5, frame.y + 50) == Color.black.getRGB();
		});
	}

	@Test
	@Order(2)
	void escapeAfterAClickOnASceneClosesTheWindow() {
		Point p = intro.getLocationOnScreen();
		// The click gives the scene the keyboard before Escape is sent.
		TestHost.clickAndKey(host.robot, new Point(p.x + 320, p.y + 200), KeyEvent.VK_ESCAPE);
		TestHost.waitFor("the version line", 5000, () -> host.output().contains("version 3.4"));
		assertFalse(host.applet.fullscreenWindow.isVisible(), "window closed");
		assertTrue(host.sounds.contains("play beep.au"), "beep");
	}
}
