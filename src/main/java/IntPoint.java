/**
 * Integer pixel coordinate pair with no behaviour.
 */
final public class IntPoint { 
	int pixelX, pixelY;
}
