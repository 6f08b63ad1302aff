package JAVARuntime;

/**
 * The script-side face of an engine mesh.
 */
@ClassCategory(cat = "Files")
public class Vertex {
    /**
     * Which hit a ray cast against a mesh gives: the nearest to the ray's origin, or the first
     * one found (quicker, when any hit will do).
     */
    public enum RayMode { ClosestPoint, AnyPoint }
}
