/**
 * Holds three separately allocated vectors, a byte mode and a scale that starts at 1.0.
 */
public class Particle {

    Vec3d position = new Vec3d();
    Vec3d layerB = new Vec3d();
    Vec3d layerC = new Vec3d();

    byte mode;
    double scale = 1.0;

}
