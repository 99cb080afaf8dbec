/**
 * A mesh vertex: camera holds its model position, projected its screen position and depth,
 * normal its model normal and rotatedNormal that normal as rotated for the frame. Each is
 * allocated up front.
 */
final public class CameraState {  
	
	Vec3f	 camera = new Vec3f();
	
	Vec3f    projected  = new Vec3f();
	
	Vec3f    normal =  new Vec3f();
	
	Vec3f   rotatedNormal = new Vec3f();;
	
}
