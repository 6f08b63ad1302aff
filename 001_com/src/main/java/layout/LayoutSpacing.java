/*
 * Pairs an int with its unit, which is DIP unless set; toPixels converts through LayoutData on
 * each call, so it follows the current density.
 */
package layout;

/**
 * A layout value and its unit, such as a margin of 8 DIP.
 */
public class LayoutSpacing {
    public int value;
    public LayoutData.LayoutValue unit = LayoutData.LayoutValue.DIP;

    public void set(int value, LayoutData.LayoutValue unit) {
        this.value = value;
        this.unit = unit;
    }

    /**
     * The value in pixels of the screen.
     */
    public int toPixels() {
        return LayoutData.toPixels(value, unit);
    }
}
