/*
 * Holds one value for each particle, set before sorting for each camera.
 */
package particles;

/**
 * What drawing a particle needs besides its state: its distance from the camera being drawn for,
 * by which particles are drawn farthest first.
 */
public class ParticleRenderData {
    public float cameraDistance;
}
