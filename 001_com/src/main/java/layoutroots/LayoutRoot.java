/*
 * Pairs a top-level UI object with its rect and hands out that rect's view as the root node of the
 * layout.
 */
package layoutroots;

import android.content.Context;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

import views.RectView;

/**
 * An object at the top of a UI tree: it has an SUIRect and no object above it has one. Its rect
 * takes all of the UI root's area, and the rects under it are laid out in it.
 */
public class LayoutRoot {
    public final GameObject gameObject;
    public final SUIRect rect;

    public LayoutRoot(GameObject gameObject, SUIRect rect) {
        this.gameObject = gameObject;
        this.rect = rect;
    }

    public boolean hasLayout() {
        return rect != null;
    }

    /**
     * The root's layout node: its rect's view, made on first use.
     */
    public RectView getLayout(Context context) {
        // Needs hasLayout() to be true: with a null rect this call throws NullPointerException.
        return rect.getOrCreateView(context);
    }
}
