/*
 * Three constants, shown to scripts under the SUI and Layouts categories.
 */
package JAVARuntime;

/**
 * Which edge of its anchor object a rect's top or bottom edge is tied to, in a constraint layout.
 */
@ClassCategory(cat = {"SUI", "Layouts"})
public enum SVerticalConstraintTarget {
    Unfixed, ToTopOf, ToBottomOf
}
