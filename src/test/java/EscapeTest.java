/*
 * Runs the demo in its applet and clicks the intro, then checks that Space does nothing. It waits
 * until the intro is gone and presses Escape with no new click. The version line must appear, the
 * sequence thread must finish, and the sounds must run in order.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.List;
import org.junit.jupiter.api.Test;

class EscapeTest {

	@Test
	void escapeAfterTheClickedSceneIsGoneStopsTheWindowedSequence() throws Exception {
		TestHost host = new TestHost("no").start();
		TestHost.waitFor("the intro", 20000, () -> host.applet.introApplet != null && host.applet.introApplet.isShowing());
		// The thread is read before any key is pressed, so the join below waits on the same thread
		// that played the scenes.
		Thread sequence = loader.thread;
		Point p = host.applet.introApplet.getLocationOnScreen();
		// The click at the frame's centre column, 200 rows down, lands on the intro before Space
		// is pressed.
		TestHost.clickAndKey(host.robot, new Point(p.x + 320, p.y + 200), KeyEvent.VK_SPACE);
		host.robot.delay(500);
		assertFalse(host.output().contains("version 3.4"), "keys other than Escape are ignored");
		// The clicked intro goes at 26 s; the keyboard must pass to something that hears Escape.
		TestHost.waitFor("the intro removed", 30000, () -> host.applet.introApplet == null);
		host.robot.delay(300);
		host.robot.keyPress(KeyEvent.VK_ESCAPE);
		host.robot.keyRelease(KeyEvent.VK_ESCAPE);
		TestHost.waitFor("the version line", 5000, () -> host.output().contains("version 3.4"));
		// The join is capped at 2 s, so a thread that keeps running fails the assertion below
		// instead of hanging the test.
		sequence.join(2000);
		assertFalse(sequence.isAlive(), "the sequence goes on");
		assertEquals(0, host.applet.getComponentCount(), "scenes removed");
		assertEquals(List.of("play track2.au", "stop track2.au", "play beep.au", "stop beep.au"), host.sounds);
	}
}
