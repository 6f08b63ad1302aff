/*
 * Keeps a mutable static for the current UI root, which starts as the full unit rectangle.
 */
package uiroot;

import geometry.NormalizedRect;

/**
 * Where the UI is laid out now; the player's UI takes the whole screen. Null lays out nothing.
 */
public class UIRoots {
    public static UIRootView current = new UIRootView(new NormalizedRect(0, 0, 1, 1));
}
