/*
 * Pairs a float array with an int count; nothing checks one against the other.
 */
package render;

public class IndexedFloats {
    public float[] data;
    public int count;

    public IndexedFloats() {
    }

    public IndexedFloats(float[] data, int count) {
        this.data = data;
        this.count = count;
    }
}
