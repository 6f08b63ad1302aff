/*
 * Nine constants: a three-by-three grid listed row by row from the top-left.
 */
package JAVARuntime;

/**
 * Where a UI text sits in its rect.
 */
@ClassCategory(cat = {"SUI"})
public enum STextAlignment {
    TopLeft, TopCenter, TopRight,
    MiddleLeft, MiddleCenter, MiddleRight,
    BottomLeft, BottomCenter, BottomRight
}
