/*
 * Holds a sample array and a rate with plain getters and setters. The buffer starts as an empty
 * array, not null, and the array is stored and returned as given, not copied. The rate is 0 until
 * set.
 */
package JAVARuntime;

/**
 * A decoded sound: its samples, one channel in [-1, 1], and how many play a second.
 */
@ClassCategory(cat = "Sound")
public class SoundData {
    private float[] dataBuffer = new float[0];
    private int sampleRate;

    public float[] getDataBuffer() {
        return dataBuffer;
    }

    @MethodArgs("samples")
    public void setDataBuffer(float[] samples) {
        this.dataBuffer = samples;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    @MethodArgs("sampleRate")
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
