/*
 * Declares a rect-based UI component that lays out its object's content in a row or column through
 * a LinearLayoutHelper. The static block registers the class with ComponentRegistry under
 * TYPE_NAME when the class loads. Each onAttach call that has a rect either reuses or rebuilds the
 * helper, depending on whether the helper's inversion matches isReversed(). It then pushes the
 * rect and orientation into the helper, sets both state flags and publishes the helper as the
 * object's layoutNode, which onDetach clears. isDirty and isInitialized report those two flags,
 * and clearDirty and clearInitialized reset them.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.Components.Layouts;

import JAVARuntime.Component;
import JAVARuntime.SLinearOrientation;

import android.view.View;

import app.AppContext;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import app.components.ComponentFilter;

import inspector.InspectorField;

import app.ui.LayoutNode;

import linearlayouts.LinearLayoutHelper;

import app.ui.layout.LayoutComponentRule;
import app.ui.layout.RectComponent;

import app.ui.layouts.LayoutComponent;

public class SUILinearLayout extends RectComponent implements LayoutComponent {
    public static final String TYPE_NAME = "SUILinearLayout";
    public static final Class TYPE_CLASS = SUILinearLayout.class;

    @InspectorField
    public Orientation orientation = Orientation.Vertical;
    @InspectorField
    public boolean invertElementsOrder = false;

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return SUILinearLayout.TYPE_CLASS;
            }

            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }
        });
    }

    /**
     * Converts through the text of toString(). valueOf throws IllegalArgumentException unless that
     * text is exactly Horizontal or Vertical. toLinearOrientation maps back the same way, so both
     * depend on SLinearOrientation having constants with these names.
     */
    public static com.calrarel.game01.Engines.Engine.SupremeUI.Components.Layouts.SUILinearLayout.Orientation fromLinearOrientation(SLinearOrientation orientation) {
        return com.calrarel.game01.Engines.Engine.SupremeUI.Components.Layouts.SUILinearLayout.Orientation.valueOf(orientation.toString());
    }

    public static SLinearOrientation toLinearOrientation(Orientation orientation) {
        return SLinearOrientation.valueOf(orientation.toString());
    }

    public final ComponentFilter behavior;
    public Component component;
    /**
     * Set by onAttach once a helper is in place and reported by isInitialized. Only
     * clearInitialized resets it.
     */
    public boolean laidOut;
    public LinearLayoutHelper layoutHelper;
    /**
     * Set together with laidOut in onAttach and reported by isDirty. clearDirty resets it.
     */
    public boolean ready;
    /**
     * Id of the helper's current view. It stays 0 until onAttach first builds a helper, and gets a
     * freshly generated id whenever the helper is rebuilt.
     */
    public int viewId;

    public enum Orientation {
        Horizontal,
        Vertical;

        /**
         * Returns a new array on each call, so a caller may change it without affecting other
         * callers.
         */
        public static Orientation[] all() {
            return new Orientation[]{Horizontal, Vertical};
        }
    }

    public SUILinearLayout() {
        super(TYPE_NAME);
        layoutHelper = null;
        ready = false;
        laidOut = false;
        behavior = new LayoutComponentRule();
    }

    public SUILinearLayout(Orientation orientation) {
        this();
        this.orientation = orientation;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.SUILinearLayout;
    }

    @Override
    public void clearDirty() {
        ready = false;
    }

    @Override
    public void clearInitialized() {
        laidOut = false;
    }

    /**
     * Copies only orientation and invertElementsOrder. The copy starts with no helper, view id 0,
     * both flags false and no runtime wrapper, and builds its own helper when first attached.
     */
    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component clone() {
        SUILinearLayout layout = new SUILinearLayout(orientation);
        layout.invertElementsOrder = invertElementsOrder;
        return layout;
    }

    @Override
    public int getViewId() {
        return viewId;
    }

    public com.calrarel.game01.Engines.Engine.SupremeUI.Components.Layouts.SUILinearLayout.Orientation getOrientation() {
        return orientation;
    }

    @Override
    public LayoutNode getLayout() {
        return layoutHelper;
    }

    @Override
    public ComponentFilter getBehavior() {
        return behavior;
    }

    @Override
    public void setRuntimeComponent(Component component) {
        this.component = component;
    }

    /**
     * Creates the runtime wrapper on the first request and returns that same instance afterwards,
     * unless setRuntimeComponent has replaced it.
     */
    @Override
    public Component getRuntimeComponent() {
        if (this.component == null) {
            this.component = new JAVARuntime.SUILinearLayout(this);
        }
        return this.component;
    }

    @Override
    public boolean isDirty() {
        return ready;
    }

    @Override
    public boolean isInitialized() {
        return laidOut;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public void onAttach(GameObject gameObject, boolean editing) {
        super.onAttach(gameObject, editing);
        // Without a rect nothing is built, the object's layoutNode is not set, and both flags keep
        // their previous values.
        if (rect != null) {
            boolean reverse = isReversed();
            LinearLayoutHelper linearLayoutHelper = layoutHelper;
            // Drops the helper when its inversion no longer matches isReversed(). Example: with
            // invertElementsOrder false, changing orientation from Vertical to Horizontal turns
            // reverse from true to false, so the helper is rebuilt with a new view and a new view
            // id.
            if (linearLayoutHelper == null || linearLayoutHelper.isInverted() == reverse) {
                ;
            } else {
                layoutHelper = null;
            }
            if (layoutHelper == null) {
                this.layoutHelper = new LinearLayoutHelper(reverse, rect);
                this.layoutHelper.init(AppContext.getContext());
                // View.generateViewId returns an id that does not clash with build-time resource
                // ids, so getViewId can identify this helper's view.
                this.viewId = View.generateViewId();
                this.layoutHelper.getView().setId(this.viewId);
            }
            // Runs on every attach, whether the helper was reused or rebuilt, so a changed
            // orientation or rect reaches a reused helper.
            this.layoutHelper.update();
            this.layoutHelper.setRect(rect);
            this.layoutHelper.setOrientation(orientation);
            ready = true;
            laidOut = true;
            // Publishes the helper on the object; onDetach clears it again.
            gameObject.layoutNode = getLayout();
        }
    }

    /**
     * Clears only the object's layoutNode. The helper, its view and both flags are kept for the
     * next onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (gameObject != null) {
            gameObject.layoutNode = null;
        }
    }

    // Vertical layouts are reversed unless inverted; horizontal ones only when inverted.
    public final boolean isReversed() {
        boolean result = false;
        switch (orientation) {
            case Vertical:
                result = !invertElementsOrder;
                break;
            case Horizontal:
                result = invertElementsOrder;
                break;
        }
        return result;
    }
}
