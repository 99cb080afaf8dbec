/*
 * Each mouse release sets the scene's firstFrameDone and advances frameSkip, which wraps from 10
 * back to 1.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClickCycleListener extends MouseAdapter {

	private final MarsGlobeApplet sceneState;
	
	public void mouseReleased(MouseEvent e) {
		sceneState.firstFrameDone = true;
		sceneState.frameSkip++;
		if (sceneState.frameSkip == 11) 
			sceneState.frameSkip = 1;
	}
	
	ClickCycleListener(MarsGlobeApplet sceneState) {this.sceneState = sceneState;}
}
