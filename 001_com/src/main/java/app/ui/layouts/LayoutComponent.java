/*
 * Lets a component lay out its object's rects itself, exposing its layout node, a view id, and
 * dirty and initialized flags it can clear.
 */
package app.ui.layouts;

import app.ui.LayoutNode;

/**
 * A component that lays out the rects under its object through its own layout node, in place of
 * its rect's view.
 */
public interface LayoutComponent {
    LayoutNode getLayout();

    int getViewId();

    boolean isDirty();

    void clearDirty();

    boolean isInitialized();

    void clearInitialized();
}
