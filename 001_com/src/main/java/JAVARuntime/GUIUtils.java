/*
 * Holder for the TouchFilter enum; the private constructor prevents instances, and Down is its
 * only value.
 */
package JAVARuntime;

/**
 * Helpers for the screen's UI.
 */
@ClassCategory(cat = {"SUI"})
public final class GUIUtils {
    private GUIUtils() {
    }

    /**
     * Which touches a search over the screen takes: Down, those that went down this frame.
     */
    public enum TouchFilter {
        Down
    }
}
