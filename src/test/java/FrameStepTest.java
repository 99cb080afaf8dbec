/*
 * Without showing anything on the screen, checks that each mouse release passed to
 * ClickCycleListener raises MarsGlobeApplet's frameSkip by one, and that it wraps from 10 back to
 * 1.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import org.junit.jupiter.api.Test;

class FrameStepTest {

	@Test
	void clicksStepTheFrameSkipUpToTenThenBackToOne() {
		MarsGlobeApplet mars = new MarsGlobeApplet();
		ClickCycleListener click = new ClickCycleListener(mars);
		MouseEvent release = new MouseEvent(mars, MouseEvent.MOUSE_RELEASED, 0, 0, 10, 10, 1, false);
		mars.frameSkip = 9;
		click.mouseReleased(release);
		assertEquals(10, mars.frameSkip);
		click.mouseReleased(release);
		assertEquals(1, mars.frameSkip);
	}
}
