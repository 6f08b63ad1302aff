package vectors;

import java.io.Serializable;

/**
 * Common base of the engine's vector types.
 */
public abstract class BaseVector implements Serializable {
}
