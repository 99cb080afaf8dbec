/**
 * Float vector carrying scale and speed alongside x, y, z.
 */
final public class Vec3f {
	float x, y, z, scale, speed;
	
	public Vec3f(){};
	
	public Vec3f(float x, float y, float z) {
			this.x = x; this.y = y; this.z = z;
		}
}
