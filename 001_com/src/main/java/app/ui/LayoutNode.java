/*
 * Base class for the nodes that LayoutEngine attaches and sizes. Most methods throw a
 * RuntimeException until a subclass overrides them. The bounds and attach hooks do nothing by
 * default, and removeFromParent is built on getView.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;

public class LayoutNode {

    public enum BoundsMode {
        UseInjectionParameters,
        UseBoundingBox;

        /**
         * Returns a new array on each call, so a caller can change it without affecting anything
         * else.
         */
        public static BoundsMode[] allModes(){
            return new BoundsMode[] {UseInjectionParameters, UseBoundingBox};
        }
    }

    public void layout(final LayoutNode parentNode, final SUILayoutInjection injectionToApply, BoundsMode boundsMode) {
        throw new RuntimeException("Override this method!");
    }

    public void onLayoutRect(SUIRect rect, SUIRect parentRect) {
        throw new RuntimeException("Override this method!");
    }

    public boolean acceptsInjection(SUILayoutInjection injectionToApply) {
        throw new RuntimeException("Override this method!");
    }

    public SUILayoutInjection getInjection() {
        throw new RuntimeException("Override this method!");
    }

    public void setBounds(int left, final int top, int right, int bottom) {
        //Override if needed!
    }

    public View getView() {
        throw new RuntimeException("Override this method!");
    }

    public SUIRect getRect() {
        throw new RuntimeException("Override this method!");
    }

    public void onAttach(Context context) {
        //Do nothing
    }

    public void onDetach() {
        //Do nothing
    }

    /**
     * Detaches the rect's view only when that view is a direct child of this node's view. Both
     * views must be ViewGroups for the casts to succeed, and a rect with no view is ignored.
     */
    public void removeFromParent(SUIRect rect) {
        ViewGroup parentLayout = (ViewGroup) this.getView();

        if(rect.getView() != null) {
            ViewGroup view = (ViewGroup) rect.getView().getView();
            ViewGroup parent = (ViewGroup) view.getParent();

            if(parent != null && parent == parentLayout) {
                parentLayout.removeView(view);
            }
        }
    }

    public void updateRect(SUIRect rect) {
        throw new RuntimeException("Override this method!");
    }
}
