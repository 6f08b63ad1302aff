/*
 * Holds one layer's JBullet collision group and mask as shorts; link ORs each layer's group into
 * the other's mask.
 */
package layers;

/**
 * A layer's collision filter in JBullet's terms: the group bit its bodies are in and the mask of
 * the groups they collide with. A pair of bodies is tested only when each one's group is in the
 * other's mask.
 */
public class LayerMask {
    public short group;
    public short mask;

    public LayerMask(short group, short mask) {
        this.group = group;
        this.mask = mask;
    }

    /**
     * Lets this layer's bodies and other's collide, both ways.
     */
    public void link(LayerMask other) {
        // Example: groups 1 and 2 with empty masks end with masks 2 and 1.
        mask |= other.group;
        other.mask |= group;
    }
}
