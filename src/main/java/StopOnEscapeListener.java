/*
 * Pressing Escape on any component this is added to calls the loader's stop; other key events do
 * nothing.
 */
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class StopOnEscapeListener implements KeyListener {
	private final loader owner;
	public void keyPressed(KeyEvent e) {
     	if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			owner.stop();
    }
	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}
	
	StopOnEscapeListener(loader owner) {this.owner = owner;}
}
