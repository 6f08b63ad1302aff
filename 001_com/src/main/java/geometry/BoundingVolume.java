package geometry;

import java.io.Serializable;

/**
 * Common base of the engine's bounding shapes.
 */
public abstract class BoundingVolume implements Serializable {
}
