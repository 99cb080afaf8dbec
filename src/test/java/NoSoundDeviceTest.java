/*
 * Sets noSoundDevice before start, so each clip's play throws. The test checks that loader prints
 * its sound trouble message, still shows the intro, and ends with the version line on Escape.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.KeyEvent;
import org.junit.jupiter.api.Test;

class NoSoundDeviceTest {

	@Test
	void sequenceGoesOnWhenTheHostCannotPlaySound() throws Exception {
		TestHost host = new TestHost("no");
		// This must be set before start, because start calls init and start on loader at once.
		host.noSoundDevice = true;
		host.start();
		TestHost.waitFor("the intro", 20000, () -> host.applet.introApplet != null && host.applet.introApplet.isShowing());
		assertTrue(host.output().contains("Trouble loading sound"), "loader says why there is no music");
		Point p = host.applet.introApplet.getLocationOnScreen();
		TestHost.clickAndKey(host.robot, new Point(p.x + 320, p.y + 200), KeyEvent.VK_ESCAPE);
		TestHost.waitFor("the version line", 5000, () -> host.output().contains("version 3.4"));
	}
}
