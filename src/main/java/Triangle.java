/**
 * Holds three CameraState references picked by index from a shared array, plus a face normal and a
 * scratch vector.
 */
public final class Triangle {
   CameraState vertexA;
   CameraState vertexB;
   CameraState vertexC;
   Vec3f normal = new Vec3f();
   Vec3f scratch = new Vec3f();

   public Triangle() {}

   public Triangle(CameraState[] vertices, int a, int b, int c) {
      this.vertexA = vertices[a];
      this.vertexB = vertices[b];
      this.vertexC = vertices[c];
   }
}
