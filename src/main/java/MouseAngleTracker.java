import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Horizontal mouse position sets cameraAngles.y; x = 320 gives 3π/2.
 */
final class MouseAngleTracker extends MouseMotionAdapter {
	
	private final MarsGlobeApplet sceneState;
	
	public void mouseMoved(MouseEvent e) {
		// map mouse horizontal position to angle between pi/2 (left) and 5*pi/2 (right)       
	   	sceneState.cameraAngles.y = (float) (e.getX() * 2 *  Math.PI / 640.0 + Math.PI / 2); 
	}
	
	MouseAngleTracker(MarsGlobeApplet sceneState) {
		this.sceneState = sceneState;
	}
}
