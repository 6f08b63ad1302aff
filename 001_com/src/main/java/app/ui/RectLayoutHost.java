/*
 * Implemented by views that carry a rect and a node. layoutView writes a child's local bounds into
 * the given Rect.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

public interface RectLayoutHost {
    LayoutNode getLayout();
    void layoutView(View view, Rect localBounds);
    SUIRect getRect();

}
