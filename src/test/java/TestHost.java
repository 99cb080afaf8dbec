import static org.junit.jupiter.api.Assertions.fail;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntBinaryOperator;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * The host's part in tests: an undecorated Frame at the top left of the screen that holds
 * loader, its AppletStub and AppletContext, a codebase of small test pictures in a temporary
 * folder, a record of the audio clips played and a copy of standard output.
 */
class TestHost implements AppletStub, AppletContext {

	/** Grey level of the test filmi.jpg, the grain that every scene adds. */
	static final int GRAIN = 16;

	final loader applet = new loader();
	final Frame frame = new Frame();
	final List<String> sounds = Collections.synchronizedList(new ArrayList<>());
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final Robot robot;
	private final URL codeBase;
	private final String fullscreen;
	/** Set for a host with no sound device, whose clips throw when played. */
	boolean noSoundDevice;

	TestHost(String fullscreen) throws Exception {
		this.fullscreen = fullscreen;
		File dir = Files.createTempDirectory("codebase").toFile();
		codeBase = dir.toURI().toURL();
		writeArt(new File(dir, "images"));
		robot = new Robot();
		PrintStream console = System.out;
		System.setOut(new PrintStream(new java.io.OutputStream() {
			public void write(int b) {console.write(b); synchronized (out) {out.write(b);}}
		}, true));
	}

	/** Shows the frame and starts loader as a host does: stub, init, start. */
	TestHost start() {
		applet.setStub(this);
		frame.setUndecorated(true);
		frame.add(applet);
		frame.setBounds(0, 0, 640, 400);
		frame.setVisible(true);
		robot.waitForIdle();
		applet.init();
		applet.start();
		return this;
	}

	String output() {
		synchronized (out) {return out.toString();}
	}

	static void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			try {Thread.sleep(5);} catch (InterruptedException e) {return;}
		}
	}

	/** The 640 × 400 area of a scene on the screen, as grey levels (blue channel). */
	int[] grab(Applet scene) {
		Point p = scene.getLocationOnScreen();
		BufferedImage shot = robot.createScreenCapture(new Rectangle(p.x, p.y, 640, 400));
		int[] grey = shot.getRGB(0, 0, 640, 400, null, 0, 640);
		for (int i = 0; i < grey.length; i++) grey[i] &= 255;
		return grey;
	}

	/** How many of the pixels lie within 4 of the level. */
	static int count(int[] grey, int level) {
		int n = 0;
		for (int g : grey) if (Math.abs(g - level) <= 4) n++;
		return n;
	}

	static void clickAndKey(Robot robot, Point at, int key) {
		robot.mouseMove(at.x, at.y);
		robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		robot.delay(300);
		robot.keyPress(key);
		robot.keyRelease(key);
		robot.waitForIdle();
	}

	// Test pictures: grey levels chosen so each scene's frame can be worked out from them.
	private static void writeArt(File images) throws Exception {
		images.mkdirs();
		grey(images, "filmi", 1280, 800, (x, y) -> GRAIN);
		grey(images, "mars2", 640, 400, (x, y) -> 100);
		grey(images, "naama", 640, 400, (x, y) -> ((x / 8 + y / 8) % 2 == 0) ? 40 : 120);
		grey(images, "himmee", 640, 400, (x, y) -> x < 320 ? 10 : 255); // the right half saturates
		grey(images, "avaruus", 800, 400, (x, y) -> 50);
		grey(images, "metag", 256, 256, (x, y) -> x < 128 ? 100 : 200);
		picture(images, "fireball", 640, 400, (x, y) -> 0x782800);
		grey(images, "solvane", 640, 150, (x, y) -> block(x, y, 100, 200));
		grey(images, "brightmoor", 640, 150, (x, y) -> block(x, y, 440, 540));
		grey(images, "mars", 640, 208, (x, y) -> 60);
		grey(images, "envmap", 640, 208, (x, y) -> 150);
		for (int i = 0; i < 7; i++) grey(images, "rele" + i, 200, 100, (x, y) -> 40);
		grey(images, "flare", 150, 150, (x, y) -> 60);
		grey(images, "ufomen", 350, 120, (x, y) -> 200);
		grey(images, "clouds", 640, 200, (x, y) -> 160);
		grey(images, "zoom1", 180, 50, (x, y) -> 250);
		grey(images, "zoom2", 160, 50, (x, y) -> 200);
		grey(images, "ufoman", 50, 120, (x, y) -> 150);
	}

	/**
	 * A white title block from row 40 to 127, tall enough to reach the foot of the band and the
	 * foot of the deeper, shifted trail planes.
	 */
	private static int block(int x, int y, int from, int to) {
		return x >= from && x < to && y >= 40 && y < 128 ? 255 : 0;
	}

	private static void grey(File dir, String name, int w, int h, IntBinaryOperator level) throws Exception {
		picture(dir, name, w, h, (x, y) -> level.applyAsInt(x, y) * 0x010101);
	}

	private static void picture(File dir, String name, int w, int h, IntBinaryOperator rgb) throws Exception {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) image.setRGB(x, y, rgb.applyAsInt(x, y));
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(1f);
		try (ImageOutputStream stream = ImageIO.createImageOutputStream(new File(dir, name + ".jpg"))) {
			writer.setOutput(stream);
			writer.write(null, new IIOImage(image, null, null), param);
		}
		writer.dispose();
	}

	// AppletStub
	public boolean isActive() {return true;}
	public URL getDocumentBase() {return codeBase;}
	public URL getCodeBase() {return codeBase;}
	public String getParameter(String name) {return "fullscreen".equals(name) ? fullscreen : null;}
	public AppletContext getAppletContext() {return this;}
	public void appletResize(int width, int height) {}

	// AppletContext
	public AudioClip getAudioClip(URL url) {
		String name = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
		return new AudioClip() {
			public void play() {
				if (noSoundDevice) throw new IllegalStateException("no sound device");
				sounds.add("play " + name);
			}
			public void loop() {sounds.add("loop " + name);}
			public void stop() {sounds.add("stop " + name);}
		};
	}
	public Image getImage(URL url) {return Toolkit.getDefaultToolkit().createImage(url);}
	public Applet getApplet(String name) {return null;}
	public Enumeration<Applet> getApplets() {return Collections.emptyEnumeration();}
	public void showDocument(URL url) {}
	public void showDocument(URL url, String target) {}
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) {return null;}
	public Iterator<String> getStreamKeys() {return Collections.emptyIterator();}
}
