/**
 * Double-precision 3D vector. add, subtract, scale and cross overwrite this vector with a result
 * built from their arguments, which stay unchanged unless one of them is this; dot ignores this
 * and returns the dot product of its arguments.
 */
public class Vec3d {
	double x, y, z;
	public Vec3d(){}
	public Vec3d(double x, double y, double z) {this.x = x; this.y = y; this.z = z;}
	public void setZero() {x = y = z = 0.0;}
	public void add(Vec3d v1, Vec3d v2) {
		x = v1.x + v2.x;
		y = v1.y + v2.y;
		z = v1.z + v2.z;
	}
	
	public void subtract(Vec3d v1, Vec3d v2) {
		x = v1.x - v2.x;
		y = v1.y - v2.y;
		z = v1.z - v2.z;
	}
	public void scale(Vec3d v, double s) {
		x = v.x * s;
		y = v.y * s;
		z = v.z * s;
	}

	public double dot(Vec3d v1, Vec3d v2) {return v1.x * v2.x + v1.y * v2.y + v1.z * v2.z;}

	public void cross(Vec3d v1, Vec3d v2) {
		x = (v1.y * v2.z) - (v1.z * v2.y);
		y = (v1.z * v2.x) - (v1.x * v2.z);
		z = (v1.x * v2.y) - (v1.y * v2.x);
	}
}
