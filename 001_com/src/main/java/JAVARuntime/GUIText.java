/*
 * Only holds the Alignment enum. The nine values form a three-by-three grid, listed row by row
 * from the top.
 */
package JAVARuntime;

/**
 * Text on the screen's UI.
 */
@ClassCategory(cat = {"SUI"})
public final class GUIText {
    private GUIText() {
    }

    /**
     * Where a text sits in its area.
     */
    public enum Alignment {
        TopLeft, TopCenter, TopRight,
        MiddleLeft, MiddleCenter, MiddleRight,
        BottomLeft, BottomCenter, BottomRight
    }
}
