/**
 * Integer pair, an index and its depth key, with no behaviour.
 */
final public class IntPoint { 
	int index, depth;
}
