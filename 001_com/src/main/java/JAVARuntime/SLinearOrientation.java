/*
 * Two constants, shown to scripts under the SUI and Layouts categories.
 */
package JAVARuntime;

/**
 * The direction a linear layout stacks its rects in.
 */
@ClassCategory(cat = {"SUI", "Layouts"})
public enum SLinearOrientation {
    Horizontal, Vertical
}
