/*
 * Holds the normalized rectangle the UI root occupies, fixed at construction.
 */
package uiroot;

import geometry.NormalizedRect;

/**
 * The part of the screen the UI is laid out in.
 */
public class UIRootView {
    private final NormalizedRect rect;

    public UIRootView(NormalizedRect rect) {
        this.rect = rect;
    }

    public NormalizedRect getRect() {
        return rect;
    }
}
