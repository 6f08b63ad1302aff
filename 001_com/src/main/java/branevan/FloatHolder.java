package branevan;

/**
 * Wraps a float array by reference. ColliderMesh keeps one as its matrix.
 */
public class FloatHolder {
    
    public float[] values;
    
    public FloatHolder(float[] values) {
        this.values = values;
    }
    
}
