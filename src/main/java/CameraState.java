/**
 * Camera position, focus, up vector and light, each allocated up front.
 */
final public class CameraState {  
	
	Vec3f	 camera = new Vec3f();
	
	Vec3f    focus  = new Vec3f();
	
	Vec3f    up =  new Vec3f();
	
	Vec3f   light = new Vec3f();;
	
}
