/*
 * Mutable wrapper around a single float array reference, set at construction.
 */
package render;

public class ValueHolder {

    public float[] data;
    public ValueHolder(float[] data) {
        this.data = data;
    }

}
