/*
 * Turns pointer drags around a rect into a clamped, smoothed steering angle and passes it on as a
 * rotation and an axis value. Each onUpdate first resolves the input axis by axisName. When a rect
 * is present, it then feeds that rect to the event entry and adds each change of the pointer's
 * angle about the rect centre to wheelAngle. It eases smoothedAngle toward wheelAngle and stores
 * smoothedAngle divided by maxAngle in direction.x. After that it picks the target rect (first
 * child or the object reference, per pivot), sizes it and its first child from the rect's screen
 * size, and rotates it about Z. Last, direction.x is copied into the axis, negated when invertX is
 * set.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets;

import JAVARuntime.Component;

import app.components.ComponentFilter;
import app.components.RequiredComponentBehavior;

import app.ui.layout.RectComponent;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.calrarel.game01.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntry;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Injection.SUICoordinatorInjection;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Input.VOS.Axis;

import inspector.InspectorField;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import utils.ObjectUtils;

import math.MathUtils;

import java.util.Objects;

import timing.Time;

import input.KeyInput;

import layout.LayoutData;
import com.calrarel.game01.Engines.Engine.ComponentUtils.ObjectReference;
import uitools.ScreenCoords;

/**
 * Rotates its target rect as the pointer is dragged around this rect, and writes the result to an
 * input axis when one is found. Clone copies the event entry, the object reference, lerpSpeed,
 * axisName, pivot, invertX, enableGA and maxAngle; everything else starts from its default.
 */
public class SUIDrivingWheel extends RectComponent
{
    public static final String TYPE_NAME = "SUIDrivingWheel";
    public static final Class CLASS_TYPE = SUIDrivingWheel.class;

    /**
     * Runs once when the class loads and registers a descriptor that maps TYPE_NAME to this class
     * in ComponentRegistry.
     */
    static
    {
        ComponentRegistry.register(new ComponentDescriptor()
        {
            @Override
            public Class getComponentClass()
            {
                return SUIDrivingWheel.CLASS_TYPE;
            }

            @Override
            public String getComponentName()
            {
                return TYPE_NAME;
            }
        });
    }

    @InspectorField
    public InspectorEditor eventEditor = new InspectorEditor();
    @InspectorField
    public float lerpSpeed = 8.0f;
    public SUIRect targetRect;
    public Axis axis;
    /**
     * Accumulated drag rotation in degrees, clamped to plus or minus |maxAngle| and set back to 0
     * on any update with a rect but no touch.
     */
    public float wheelAngle;
    /**
     * Eased toward wheelAngle on every update that has a rect; this value, not wheelAngle, drives
     * the target rotation and direction.
     */
    public float smoothedAngle;
    @InspectorField
    private String axisName = "axis";
    @InspectorField
    public SUIDrivingWheel.PivotType pivot = PivotType.Child0;
    @InspectorField
    public boolean invertX = false;
    @InspectorField
    public boolean enableGA = true;
    @InspectorField
    public float maxAngle = 360.0f;
    /**
     * Data marker: onUpdate turns 0 into 1 once and forces blockInput off at that moment only, so
     * later blockInput settings are left alone.
     */
    @InspectorField
    public int version = 0;
    /**
     * down and up are true for a single update; onUpdate clears them before deciding whether to
     * set them again.
     */
    public boolean down = false;
    /**
     * wasPressed and wasReleased latch the current state, so down fires once per press and up once
     * per release.
     */
    public boolean wasPressed = false;
    public boolean up = false;
    public boolean wasReleased = false;
    public Component runtimeComponent;
    /**
     * onUpdate writes only x, as smoothedAngle / maxAngle; for example, 90 degrees with maxAngle
     * 360 gives 0.25.
     */
    public final Vector2 direction = new Vector2();
    /**
     * Scratch vector reused each update to hold the touch position, ending relative to the rect
     * centre.
     */
    public final Vector2 pointer = new Vector2();
    // -99999 marks that no previous pointer angle is known
    public float lastPointerAngle = -99999;
    public final ComponentFilter typeInfo = new RequiredComponentBehavior(SUIRect.class, TYPE_NAME, "SUIRect");
    @InspectorField
    public final SUIEventEntry eventEntry;
    @InspectorField
    public ObjectReference objectReference;

    public SUIDrivingWheel()
    {
        super(TYPE_NAME);
        // Builds the entry with setBlockInput(false), the same state onUpdate forces on version 0
        // data.
        this.eventEntry = new SUIEventEntry().setBlockInput(false);
        this.objectReference = new ObjectReference();
    }

    public SUIDrivingWheel(SUIEventEntry eventEntry)
    {
        super(TYPE_NAME);
        this.eventEntry = eventEntry;
        this.objectReference = new ObjectReference();
    }

    public SUIDrivingWheel(SUIEventEntry eventEntry, ObjectReference objectReference)
    {
        super(TYPE_NAME);
        this.eventEntry = eventEntry;
        this.objectReference = objectReference;
    }

    @Override
    public String getTypeName()
    {
        return TYPE_NAME;
    }

    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType getComponentType()
    {
        return com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType.SUIDrivingWheel;
    }

    public Vector2 getDirection()
    {
        return this.direction;
    }

    public float getAngle()
    {
        return this.wheelAngle;
    }

    public SUIEventEntry getEventEntry()
    {
        return this.eventEntry;
    }

    public Axis getAxis()
    {
        return this.axis;
    }

    public void setDirection(Vector2 direction)
    {
        Objects.requireNonNull(direction, "Axis can't be null");
        // Copies the values into the owned final vector, so getDirection keeps returning the same
        // instance.
        this.direction.setFrom(direction);
    }

    public void setAxis(Axis axis)
    {
        // A non-null axis also replaces axisName, so onUpdate's name check compares against this
        // axis's own name; null leaves axisName as it is, and with enableGA on the axis is looked
        // up again by name.
        if(axis != null)
        {
            axisName = axis.getName();
        }
        this.axis = axis;
    }

    public enum PivotType
    {
        Child0, Other
    }

    /**
     * With Child0, a cached targetRect is kept only while its object is valid and still the first
     * child; otherwise the first child's SUIRect is looked up, or targetRect becomes null when
     * there are no children. A null first child returns early and leaves targetRect unchanged.
     * With Other, the object reference is refreshed and its rect is used, or null when it points
     * at no object.
     */
    public final void refreshTargetRect()
    {
        if(pivot == PivotType.Child0)
        {
            if(targetRect != null)
            {
                if(!ObjectUtils.isInvalid(targetRect.gameObject) && gameObject.getChildCount() > 0)
                {
                    GameObject child = gameObject.getChild(0);
                    if(child == null) { return; }
                    if(targetRect.gameObject != child)
                    {
                        targetRect = null;
                    }
                }
                else { targetRect = null; }
            }
            if(targetRect != null)
            {
                return;
            }
            if(gameObject.getChildCount() <= 0)
            {
                targetRect = null;
                return;
            }

            GameObject child = gameObject.getChild(0);
            if(child == null) { return; }
            // A null result leaves targetRect null, so this lookup runs again on the next call.
            targetRect = (SUIRect) child.findComponent(com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType.SUIRect);
        }
        else
        {
             objectReference.update();
             if(objectReference.getGameObject() == null)
             {
                 targetRect = null;
                 return;
             }
             targetRect = objectReference.getRect();
        }
    }

    /**
     * When the target uses a coordinator layout, it gets half the wheel's width and height, with
     * left and bottom margins of that same half. A constraint layout on the target's first child
     * gets the full size, all in pixels. Example: a 300x200 wheel gives a 150x100 target at
     * margins 150 and 100; integer division makes 301 give 150. Any exception is printed and
     * swallowed, so onUpdate goes on to the rotation step.
     */
    public final void applyLayout(int width, int height)
    {
        try
        {
            if(targetRect != null)
            {
                if (targetRect.getLayoutInjection() instanceof SUICoordinatorInjection)
                {
                    SUICoordinatorInjection coordinator = (SUICoordinatorInjection) targetRect.getLayoutInjection();

                    coordinator.width = width / 2;
                    coordinator.height = height / 2;
                    coordinator.widthUnitType = LayoutData.LayoutValue.Pixel;
                    coordinator.heightUnitType = LayoutData.LayoutValue.Pixel;

                    coordinator.leftMargin = width / 2;
                    coordinator.leftMarginUnitType = LayoutData.LayoutValue.Pixel;

                    coordinator.bottomMargin = height / 2;
                    coordinator.bottomMarginUnitType = LayoutData.LayoutValue.Pixel;
                }

                if(targetRect.gameObject.getChildCount() > 0)
                {
                    GameObject child = targetRect.gameObject.getChild(0);
                    if(child == null) return;
                    SUIRect rect = (SUIRect) child.findComponent(com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType.SUIRect);
                    if(rect != null)
                    {
                        if (rect.getLayoutInjection() instanceof SUIConstraintInjection)
                        {
                            SUIConstraintInjection constraint = (SUIConstraintInjection) rect.getLayoutInjection();

                            constraint.width = width;
                            constraint.height = height;
                            constraint.widthUnitType = LayoutData.LayoutValue.Pixel;
                            constraint.heightUnitType = LayoutData.LayoutValue.Pixel;
                        }
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * wasPressed is not cleared here, only the entry, the one-frame flags and, with up,
     * wasReleased.
     */
    @Override
    public void onReset(GameObject gameObject, boolean editing)
    {
        super.onReset(gameObject, editing);
        this.eventEntry.reset();
        if (this.down)
        {
            this.down = false;
        }
        if (this.up)
        {
            this.up = false;
            this.wasReleased = false;
        }
    }

    public String getAxisName()
    {
        return this.axisName;
    }

    public float getLerpSpeed()
    {
        return this.lerpSpeed;
    }

    public float getMaxAngle()
    {
        return this.maxAngle;
    }

    @Override
    public void onUpdate(GameObject gameObject, boolean editing)
    {
        super.onUpdate(gameObject, editing);
        if (version < 1)
        {
            version = 1;
            eventEntry.setBlockInput(false);
        }
        // With enableGA, an empty name drops the axis and a cached axis that no longer matches
        // axisName is dropped. A missing axis is looked up by name on every update until one is
        // found; with enableGA off, nothing is written to an axis.
        if(enableGA)
        {
            if(axisName.isEmpty())
            {
                axis = null;
            }
            if(axis != null && !axis.matches(axisName)) { axis = null; }
            if(axis == null && !axisName.isEmpty())
            {
                axis = KeyInput.findAxis(axisName);
            }
        }
        else
        {
            axis = null;
        }

        // Clears last update's edges here; without this, isDown and isUp would stay true after a
        // single press or release.
        if(down)
        {
            down = false;
        }
        if(up)
        {
            up = false;
        }

        if(rect != null)
        {
            this.eventEntry.update(rect, null);

            int width = rect.getScreenW();
            int height = rect.getScreenH();

            if(eventEntry.getTouch() != null)
            {
                eventEntry.getTouch().getPosition(pointer);

                ScreenCoords.convert((int)pointer.x, (int)pointer.y, pointer);

                // Makes the rect centre the origin, truncated to whole pixels; a rect at x 100
                // that is 51 wide gives centre x 125.
                pointer.minusInPlace((int)(rect.getScreenX() + (width / 2.0f)), (int)(rect.getScreenY() + (height / 2.0f)));

                // Pointer angle about the centre, in degrees judging by the 90, 270 and 360
                // comparisons below.
                float angle = MathUtils.pointAngle(pointer.x, pointer.y);

                // On the first update of a touch no previous angle exists, so the angle is only
                // recorded and the wheel does not move.
                if(lastPointerAngle != -99999)
                {
                    // Handle the pointer crossing the 0/360 degree boundary
                    if(angle < 90)
                    {
                        if(!(lastPointerAngle > 270))
                        {
                            wheelAngle -= (angle - lastPointerAngle);
                        }
                        else
                        {
                            // Last 350, now 10: 10 - (350 - 360) = 20, so wheelAngle drops by 20
                            // instead of rising by 340.
                            wheelAngle -= (angle - (lastPointerAngle - 360));
                        }
                    }
                    else if(angle > 270 && lastPointerAngle < 90)
                    {
                        // Last 10, now 350: 350 - (10 + 360) = -20, so wheelAngle rises by 20.
                        wheelAngle -= (angle - (lastPointerAngle + 360));
                    }
                    else
                    {
                        // No boundary is crossed, so a growing pointer angle turns the wheel
                        // negative by the plain difference.
                        wheelAngle -= (angle - lastPointerAngle);
                    }
                }
                // Using abs keeps the range symmetric even for a negative maxAngle; -90 still
                // limits wheelAngle to -90..90.
                wheelAngle = MathUtils.clamp(-MathUtils.abs(maxAngle), wheelAngle, MathUtils.abs(maxAngle));

                lastPointerAngle = angle;
            }
            else
            {
                // Without a touch the last angle is forgotten and the goal returns to 0, so
                // smoothedAngle eases back toward centre.
                lastPointerAngle = -99999;
                wheelAngle = 0.0f;
            }

            // The lerp factor grows with the gap, so large gaps close faster. With lerpSpeed 8 and
            // delta 0.016, a gap of 10 gives 1.28, which is clamped to 1 and jumps straight to
            // wheelAngle; a gap of 2 gives 0.256.
            smoothedAngle = MathUtils.lerp(smoothedAngle, wheelAngle, MathUtils.clamp01(lerpSpeed * Time.getDeltaTime() * MathUtils.abs(wheelAngle - smoothedAngle)));
            direction.setX(smoothedAngle / maxAngle);

            // A press sets down once and is then blocked by wasPressed until a release; a release
            // sets up once, blocked by wasReleased until the next press.
            if(eventEntry.isPressed())
            {
                wasReleased = false;
                if(!down && !wasPressed)
                {
                    down = true;
                    wasPressed = true;
                }
            }
            else
            {
                wasPressed = false;
                if(!up && !wasReleased)
                {
                    up = true;
                    wasReleased = true;
                }
            }

            // Target lookup and layout come after the angle, so they use this update's rect size
            // and the new smoothedAngle.
            refreshTargetRect();
            applyLayout(width, height);

            if(targetRect != null)
            {
                targetRect.getRotation().setEuler(0.0f, 0.0f, smoothedAngle);
            }
        }
        else
        {
            // With no rect the entry is reset, so its press and touch state do not carry over to a
            // later update.
            this.eventEntry.reset();
        }

        // Runs even without a rect, writing whatever direction.x last held.
        if(axis != null) { axis.getValue().x = invertX ? -direction.x : direction.x; }
    }

    public boolean isDown()
    {
        return down;
    }

    public boolean isPressed()
    {
        return this.eventEntry.isPressed();
    }

    public boolean isUp()
    {
        return up;
    }

    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component clone()
    {
        SUIDrivingWheel wheel = new SUIDrivingWheel(this.eventEntry.clone(), this.objectReference.clone());
        wheel.lerpSpeed = this.lerpSpeed;
        wheel.axisName = this.axisName;
        wheel.pivot = this.pivot;
        wheel.invertX = this.invertX;
        wheel.enableGA = this.enableGA;
        wheel.maxAngle = this.maxAngle;
        return wheel;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        this.eventEntry.reset();
    }

    @Override
    public ComponentFilter getTypeInfo()
    {
        return this.typeInfo;
    }

    public void setAxisName(String axisName)
    {
        if(axisName == null || axisName.isEmpty())
        {
            // Null and empty names are rejected here; onUpdate still handles an empty axisName by
            // dropping the axis.
            throw new NullPointerException("Axis name can't be emput or null");
        }
        this.axisName = axisName;
    }

    public void setLerpSpeed(float lerpSpeed)
    {
        this.lerpSpeed = lerpSpeed;
    }

    public void setMaxAngle(float maxAngle)
    {
        this.maxAngle = maxAngle;
    }

    @Override
    public void setRuntimeComponent(Component component)
    {
        this.runtimeComponent = component;
    }

    @Override
    public Component getRuntimeComponent()
    {
        // Created on first request and reused afterward; setRuntimeComponent can replace it.
        if(runtimeComponent == null)
        {
            runtimeComponent = new JAVARuntime.SUIDrivingWheel(this);
        }
        return runtimeComponent;
    }
}
