/*
 * Pressing Escape on a component this is added to calls the owning loader's stop; other key events
 * are ignored.
 */
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class EscapeKeyListener implements KeyListener {
	private final loader owner;
	public void keyPressed(KeyEvent e) {
     	if (e.getKeyCode() == KeyEvent.VK_ESCAPE)  
			owner.stop();
    }
	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}
	
	EscapeKeyListener(loader owner) {this.owner = owner;}

}
