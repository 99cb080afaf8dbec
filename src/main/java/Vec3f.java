/**
 * Float vector carrying texture coordinates u and v alongside x, y, z.
 */
final public class Vec3f {
	float x, y, z, u, v;
	
	public Vec3f(){};
	
	public Vec3f(float x, float y, float z) {
			this.x = x; this.y = y; this.z = z;
		}
}
