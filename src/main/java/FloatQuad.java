/**
 * Plain holder of four floats, x, valueB, u and v.
 */
final public class FloatQuad {

	float x, valueB, u, v;
	
	
}
