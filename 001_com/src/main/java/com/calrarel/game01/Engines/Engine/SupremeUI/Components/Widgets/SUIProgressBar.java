/*
 * Drives a fill-style progress bar from a UI rect component. Each update it can turn a touch
 * inside the rect into a value, normalizes value against maxValue, and writes that fraction into
 * the layout injection of a handler rect, so the handler fills that share of its parent along the
 * chosen orientation. The handler rect and an optional text widget are found through
 * resolveTarget: either the first or second child of this object, or an object reference. The
 * found components are cached in handlerRect and textWidget between frames. The text widget
 * receives the same fraction as a whole percentage, and the static block registers the type with
 * the component registry when the class is initialized.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets;

import JAVARuntime.Component;
import JAVARuntime.Screen;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.calrarel.game01.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntry;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Injection.SUICoordinatorInjection;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Linear.Injection.SUILinearInjection;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;

import input.Touch;

import com.calrarel.game01.Engines.Engine.ComponentUtils.ObjectReference;
import layout.LayoutData;

import inspector.InspectorField;

import app.components.ComponentFilter;
import app.components.RequiredComponentBehavior;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import utils.ObjectUtils;
import math.MathUtils;

import app.ui.layout.RectComponent;

public class SUIProgressBar extends RectComponent
{
    public static final String NAME = "SUIProgressBar";
    public static final Class CLASS = SUIProgressBar.class;

    /**
     * Runtime-side wrapper, created lazily by getRuntimeComponent or replaced through
     * setRuntimeComponent.
     */
    public Component runtimeComponent;

    static
    {
        // Runs once, when the class is first initialized, so the registry can find this type by
        // its name and class.
        ComponentRegistry.register(new ComponentDescriptor()
        {
            @Override
            public Class getComponentClass()
            {
                return SUIProgressBar.CLASS;
            }

            @Override
            public String getComponentName()
            {
                return "SUIProgressBar";
            }
        });
    }

    /**
     * Selects where the handler rect comes from: Child0 means the first child, Child1 the second
     * child, and any other value means handlerReference is used.
     */
    @InspectorField
    public SUICircularProgressBar.ChildSlot handler = SUICircularProgressBar.ChildSlot.Child0;

    @InspectorField
    public SUICircularProgressBar.ChildSlot text = SUICircularProgressBar.ChildSlot.Child1;

    /**
     * Only consulted by resolveTarget when handler is neither Child0 nor Child1; textReference
     * plays the same role for text.
     */
    @InspectorField
    public ObjectReference handlerReference = new ObjectReference();

    @InspectorField
    public ObjectReference textReference = new ObjectReference();

    /**
     * Not clamped here; the update clamps only the derived fraction, so a value above maxValue
     * still fills the bar completely and shows 100%.
     */
    @InspectorField
    public float value = 50;

    @InspectorField
    public float maxValue = 100;

    @InspectorField
    public boolean setText = true;

    @InspectorField
    public Orientation mode = Orientation.Horizontal;

    @InspectorField
    public boolean invert = false;

    /**
     * When true, each update reads the current touch through eventEntry and overwrites value from
     * the touch position.
     */
    @InspectorField
    public boolean detectUserTap = false;

    /**
     * Applies only when detectUserTap is on; on every update without a touch, value is set back to
     * resetTo, so a value set from code is also overwritten on such frames.
     */
    @InspectorField
    public boolean resetValueWhenReleaseTouch = false;

    @InspectorField
    public float resetTo = 0;

    /**
     * Touch tracking over the rect; it is reset on deactivation and on every update that finds no
     * rect.
     */
    @InspectorField
    public SUIEventEntry eventEntry = new SUIEventEntry();



    @InspectorField
    public InspectorEditor eventEditor=new InspectorEditor();

    /**
     * Holds the last component resolveTarget found, handed back to it each update so the lookup is
     * skipped while the cached one still sits on the selected child.
     */
    public SUIRect handlerRect;
    public SUIText textWidget;

    /**
     * Reused on every touch as the argument to getPosition, rather than creating a vector per
     * frame.
     */
    public final Vector2 touchVector = new Vector2();

    /**
     * Filter built with SUIRect, returned by getComponentFilter.
     */
    public final ComponentFilter typeInfo = new RequiredComponentBehavior(SUIRect.class, NAME, "SUIRect");


    @Override
    public String getTypeName()
    {
        return NAME;
    }

    @Override
    public ComponentType getComponentType()
    {
        return ComponentType.SUIProgressBar;
    }

    public enum ChildSlot
    {
        Child0, Child1, Other;

        public static ChildSlot[] allValues()
        {
            return new ChildSlot[]{Child0, Child1, Other};
        }
    }

    public enum Orientation
    {
        Horizontal, Vertical;

        public static Orientation[] allValues()
        {
            return new Orientation[]{Horizontal, Vertical};
        }
    }

    /**
     * Converts by constant name, so both enums must keep matching names; valueOf throws
     * IllegalArgumentException when no constant has that name.
     */
    public static JAVARuntime.SUIProgressBar.Mode toRuntimeMode(Orientation mode)
    {
        return JAVARuntime.SUIProgressBar.Mode.valueOf(mode.toString());
    }

    public static Orientation fromRuntimeMode(JAVARuntime.SUIProgressBar.Mode mode)
    {
        return Orientation.valueOf(mode.toString());
    }



    /**
     * Only sets the orientation; every other field keeps its declared default.
     */
    public SUIProgressBar(Orientation mode)
    {
        super(NAME);
        this.mode = mode;
    }
    public SUIProgressBar()
    {
        super(NAME);
    }

    public SUICircularProgressBar.ChildSlot getHandler()
    {
        return handler;
    }

    public ObjectReference getHandlerReference()
    {
        return handlerReference;
    }

    public Orientation getMode()
    {
        return mode;
    }

    public SUICircularProgressBar.ChildSlot getText()
    {
        return text;
    }

    public ObjectReference getTextReference()
    {
        return textReference;
    }




    public boolean isSetText()
    {
        return setText;
    }

    public void setHandler(SUICircularProgressBar.ChildSlot handler)
    {
        this.handler = handler;
    }

    public void setMode(Orientation mode)
    {
        this.mode = mode;
    }

    public void setSetText(boolean setText)
    {
        this.setText = setText;
    }

    public void setText(SUICircularProgressBar.ChildSlot text)
    {
        this.text = text;
    }

    // Reuses the cached target while it still belongs to the selected child, otherwise looks it up again
    public final <T extends com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component> T resolveTarget(com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component cachedTarget, SUICircularProgressBar.ChildSlot slot, ObjectReference reference, ComponentType componentType)
    {
        // For Child0 a cached component is dropped when its object is invalid, when there are no
        // children, or when child 0 is a different object. A null child 0 keeps the cache. A fresh
        // lookup asks child 0 for a component of componentType, and that lookup can still yield
        // null.
        if (slot==SUICircularProgressBar.ChildSlot.Child0)
        {
            if (cachedTarget != null)
            {
                if (!ObjectUtils.isInvalid(cachedTarget.gameObject) && gameObject.getChildCount() > 0)
                {
                    GameObject child = gameObject.getChild(0);
                    if (child != null && cachedTarget.gameObject != child)
                    {
                        cachedTarget = null;
                    }
                }
                else
                {
                    cachedTarget = null;
                }
            }

            if (cachedTarget == null)
            {
                if (gameObject.getChildCount() <= 0)
                {
                    return null;
                }
                GameObject child = gameObject.getChild(0);
                if (child != null)
                {
                    cachedTarget = child.findComponent(componentType);
                }
            }
        }
        else if (slot==SUICircularProgressBar.ChildSlot.Child1)
        {
            // Same checks as for Child0, but against child index 1, which needs at least two
            // children.
            if (cachedTarget != null)
            {
                if (!ObjectUtils.isInvalid(cachedTarget.gameObject) && gameObject.getChildCount() > 1)
                {
                    GameObject child = gameObject.getChild(1);
                    if (child != null && cachedTarget.gameObject != child)
                    {
                        cachedTarget = null;
                    }
                }
                else
                {
                    cachedTarget = null;
                }
            }

            if (cachedTarget == null)
            {
                if (gameObject.getChildCount() <= 1)
                {
                    return null;
                }
                GameObject child = gameObject.getChild(1);
                if (child != null)
                {
                    cachedTarget = child.findComponent(componentType);
                }
            }
        }
        else
        {
            // Any other slot skips the cache checks: the reference is refreshed and queried on
            // every call.
            reference.update();
            if (reference.getGameObject() == null)
            {
                return null;
            }
            return reference.getComponent(componentType);
        }

        // Unchecked cast: the caller's variable type must match what componentType finds, or a
        // ClassCastException appears at the caller's assignment.
        return (T) cachedTarget;
    }



    @Override
    public void onDeactivate(GameObject gameObject, boolean editing)
    {
        super.onDeactivate(gameObject, editing);
        eventEntry.reset();
    }

    public float getMaxValue()
    {
        return maxValue;
    }

    public float getValue()
    {
        return value;
    }

    @Override
    public void onUpdate(GameObject gameObject, boolean editing)
    {
        super.onUpdate(gameObject, editing);

        // Without a rect there is nothing to measure touches against or to fill, so the whole
        // update is skipped and touch state is reset in the else branch.
        SUIRect rect = this.rect;
        if (rect != null)
        {
            if (detectUserTap)
            {
                eventEntry.update(rect, null);

                // A null touch means no touch is in progress. With resetValueWhenReleaseTouch the
                // value then returns to resetTo on every such frame.
                Touch touch = eventEntry.getTouch();
                if (touch != null)
                {
                    Vector2 position = touch.getPosition(touchVector);

                    if (mode == Orientation.Vertical)
                    {
                        float touchPosition = position.y;
                        // Touch y is flipped against the screen height minus one before being
                        // measured from the rect's screen Y, so the fraction grows as touch y
                        // decreases. Example: screen height 1000, touch y 699, rect Y 200 and
                        // height 200 give (1000-699-1-200)/200 = 0.5.
                        float fraction = (Screen.height()-touchPosition-1 - this.rect.getScreenY()) / this.rect.getScreenH();
                        // Clamping keeps touches outside the rect at 0 or maxValue, and invert
                        // mirrors the fraction before scaling; 0.5 with maxValue 100 gives 50.
                        this.value = MathUtils.clamp01(invert ? 1f - fraction : fraction) * maxValue;
                    }
                    else if (mode == Orientation.Horizontal)
                    {
                        float touchPosition = position.x;
                        // Example: rect X 100, width 200 and touch x 150 give 0.25, so value is 25
                        // with maxValue 100, or 75 when inverted.
                        float fraction = (touchPosition - this.rect.getScreenX()) / this.rect.getScreenW();
                        this.value = MathUtils.clamp01(invert ? 1f - fraction : fraction) * maxValue;
                    }
                }
                else if (resetValueWhenReleaseTouch)
                {
                    this.value = resetTo;
                }
            }

            // One fraction drives both the fill and the text; value 30 with maxValue 120 gives
            // 0.25. A maxValue of zero makes this a float division by zero.
            float valueToMax = MathUtils.clamp01(value / maxValue);

            // Resolved on every update, so a change of child or reference takes effect on the next
            // frame.
            handlerRect = resolveTarget(handlerRect, handler, handlerReference, ComponentType.SUIRect);
            if (handlerRect != null)
            {

                SUILayoutInjection layoutInjection = handlerRect.getLayoutInjection();

                // All three supported injection types get the same treatment. The fill axis is set
                // to match the parent, and its percentage to the fraction, or to its complement
                // when inverted, so 0.25 fills a quarter of the parent or three quarters. Any
                // other injection type is left untouched.
                if (layoutInjection instanceof SUILinearInjection)
                {
                    SUILinearInjection linear = (SUILinearInjection) layoutInjection;

                    switch (mode)
                    {
                        case Horizontal:
                            linear.widthUnitType = LayoutData.LayoutValue.MatchParent;
                            linear.widthPercentage = !invert ? valueToMax : 1f - valueToMax;
                            break;
                        case Vertical:
                            linear.heightUnitType = LayoutData.LayoutValue.MatchParent;
                            linear.heightPercentage = !invert ? valueToMax : 1f - valueToMax;
                            break;
                    }
                }
                else if (layoutInjection instanceof SUICoordinatorInjection)
                {
                    SUICoordinatorInjection coordinator = (SUICoordinatorInjection) layoutInjection;

                    switch (mode)
                    {
                        case Horizontal:
                            coordinator.widthUnitType = LayoutData.LayoutValue.MatchParent;
                            coordinator.widthPercentage = !invert ? valueToMax : 1f - valueToMax;
                            break;
                        case Vertical:
                            coordinator.heightUnitType = LayoutData.LayoutValue.MatchParent;
                            coordinator.heightPercentage = !invert ? valueToMax : 1f - valueToMax;
                            break;
                    }
                }
                else if (layoutInjection instanceof SUIConstraintInjection)
                {
                    SUIConstraintInjection constraint = (SUIConstraintInjection) layoutInjection;

                    switch (mode)
                    {
                        case Horizontal:
                            constraint.widthUnitType = LayoutData.LayoutValue.MatchParent;
                            constraint.widthPercentage = !invert ? valueToMax : 1f - valueToMax;
                            break;
                        case Vertical:
                            constraint.heightUnitType = LayoutData.LayoutValue.MatchParent;
                            constraint.heightPercentage = !invert ? valueToMax : 1f - valueToMax;
                            break;
                    }
                }
            }

            // The text widget is looked up only while setText is on, so textWidget keeps its last
            // value while it is off.
            if (setText)
            {
                textWidget =resolveTarget(this.textWidget, this.text, this.textReference, ComponentType.SUIText);
                if (textWidget != null){
                    // The int cast truncates, so 0.999 shows 99% and only a full fraction shows
                    // 100%; 0.25 shows 25%.
                    textWidget.setText((int) (valueToMax * 100) + "%");
                }
            }
        }
        else
        {
            // Touch tracking is reset on each update that has no rect.
            eventEntry.reset();
        }
    }


    public boolean isDetectUserTap()
    {
        return detectUserTap;
    }


    public boolean isInvert()
    {
        return invert;
    }

    public boolean isResetValueWhenReleaseTouch()
    {
        return resetValueWhenReleaseTouch;
    }


    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component clone()
    {
        // Copies settings only: the cached handlerRect and textWidget, runtimeComponent and
        // eventEditor are not carried over. The copy resolves its targets on its first update and
        // builds its own runtime wrapper.
        SUIProgressBar progressBar = new SUIProgressBar();
        progressBar.handler = handler;
        progressBar.text = text;
        progressBar.handlerReference = handlerReference.clone();
        progressBar.textReference = textReference.clone();
        progressBar.value = value;
        progressBar.maxValue = maxValue;
        progressBar.setText = setText;
        progressBar.mode = mode;
        progressBar.invert = invert;
        progressBar.detectUserTap = detectUserTap;
        progressBar.resetValueWhenReleaseTouch = resetValueWhenReleaseTouch;
        progressBar.resetTo = resetTo;
        progressBar.eventEntry = eventEntry.clone();
        return progressBar;
    }

    @Override
    public ComponentFilter getComponentFilter()
    {
        return typeInfo;
    }

    public void setDetectUserTap(boolean detectUserTap)
    {
        this.detectUserTap = detectUserTap;
    }

    public void setInvert(boolean invert)
    {
        this.invert = invert;
    }

    /**
     * No check here; zero or negative values reach the division in onUpdate.
     */
    public void setMaxValue(float maxValue)
    {
        this.maxValue = maxValue;
    }


    public void setResetValueWhenReleaseTouch(boolean resetValueWhenReleaseTouch)
    {
        this.resetValueWhenReleaseTouch = resetValueWhenReleaseTouch;
    }

    /**
     * Stored as given; onUpdate overwrites it while detectUserTap is on.
     */
    public void setValue(float value)
    {
        this.value = value;
    }


    @Override
    public void setRuntimeComponent(Component component)
    {
        this.runtimeComponent = component;
    }

    @Override
    public Component getRuntimeComponent()
    {
        // Created once and kept, so repeated calls return the same wrapper until
        // setRuntimeComponent replaces it.
        if (runtimeComponent == null)
        {
            runtimeComponent = new JAVARuntime.SUIProgressBar(this);
        }
        return runtimeComponent;
    }
}
