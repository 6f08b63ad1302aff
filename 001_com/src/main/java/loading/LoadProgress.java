/*
 * A mutable progress record: the setters update the current step's text and fraction, and
 * finishStep moves step up from 0.
 */
package loading;

/**
 * How far the loading of a world has come: the step that runs, what it does and its share done
 * (0 to 1).
 */
public class LoadProgress {
    public int step;
    public String message;
    public float progress;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * Ends the step that runs; the next one starts at 0.
     */
    public void finishStep() {
        // The message is not cleared, so it stays until replaced.
        step++;
        progress = 0.0f;
    }
}
