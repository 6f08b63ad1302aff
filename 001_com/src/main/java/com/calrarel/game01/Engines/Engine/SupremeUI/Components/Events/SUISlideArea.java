/*
 * Turns a touch dragging over its rectangle into a named input axis value, plus one-update down
 * and up edges. Each onUpdate migrates old saved entries to non-blocking through version, resolves
 * the axis by name, and refreshes the event entry from the rect. It then sets slide from the touch
 * delta once the touch has moved about 5 dp from where it was first seen, and writes slide into
 * the axis. Disabling or detaching the component zeroes the axis. A static block registers the
 * class under NAME when the class is initialised.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.Components.Events;

import JAVARuntime.Component;

import app.components.ComponentFilter;
import app.components.RequiredComponentBehavior;

import events.InputEvent;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.calrarel.game01.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntry;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Input.VOS.Axis;

import inspector.InspectorField;

import registry.ComponentRegistry;
import registry.ComponentDescriptor;

import math.MathUtils;

import input.KeyInput;

import app.ui.layout.RectComponent;

import input.Touch;

import layout.LayoutState;

public class SUISlideArea extends RectComponent {

    public static final String NAME = "SUISlideArea";
    public static final Class CLASS_REF = SUISlideArea.class;
    /**
     * Cached lookup result for axisName, dropped and looked up again by onUpdate when it stops
     * matching.
     */
    public Axis axis;

    @InspectorField
    private String axisName = "axisName";
    @InspectorField
    public InspectorEditor eventEditor = new InspectorEditor();
    /**
     * The no-argument and name constructors make the entry non-blocking. A supplied entry is
     * changed to non-blocking by the version check on the first update.
     */
    @InspectorField
    public final SUIEventEntry eventEntry;
    /**
     * Saved-data marker. A value below 1 triggers a one-time switch of the entry to non-blocking,
     * then it is set to 1.
     */
    @InspectorField
    public int version = 0;

    public boolean down = false;
    public boolean wasDown = false;
    public boolean up = false;
    public boolean wasUp = false;

    /**
     * Per-update drag delta written to the axis. It is reset to zero whenever there is no touch.
     */
    public final Vector2 slide = new Vector2();

    /**
     * Position where the current touch was first seen. It is not moved afterwards, so the
     * threshold is measured from the touch's start.
     */
    public final Vector2 lastPosition = new Vector2();
    public boolean hasLastPosition = false;
    /**
     * -1 means not yet computed. It is set to 5 dp in pixels on the first update that needs it,
     * and then kept.
     */
    public float minDistance = -1;

    public final ComponentFilter typeInfo = new RequiredComponentBehavior(SUIRect.class, NAME, "SUIRect");

    public final InputEvent bounds = new InputEvent();
    public final InputEvent lastBounds = new InputEvent();
    public final Vector2 offset = new Vector2();
    public final LayoutState pointer = new LayoutState();
    public Component javaComponent;
    static {

        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return CLASS_REF;
            }
            @Override
            public String getComponentName() {
                return NAME;
            }
        });

    }

    public SUISlideArea() {
        super(NAME);
        eventEntry  = new SUIEventEntry().setBlockInput(false);
    }

    public SUISlideArea(String axisName) {
        super(NAME);
        eventEntry  = new SUIEventEntry().setBlockInput(false);
        this.axisName = axisName;
    }

    public SUISlideArea(SUIEventEntry eventEntry) {
        super(NAME);
        this.eventEntry = eventEntry;
    }

    @Override
    public String getTypeName() {
        return NAME;
    }

    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType getComponentType() {
        return com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType.SUISlideArea;
    }

    public Axis getAxis() {
        return axis;
    }

    public SUIEventEntry getEventEntry() {
        return eventEntry;
    }




    /**
     * The bounds' y is flipped against lastBounds height. For example, height 200, bounds y 50 and
     * bounds height 40 give y = 110, so point.y must lie in 110..150.
     */
    public final boolean containsPoint(InputEvent bounds, Vector2 point) {

        float y = (lastBounds.height - bounds.y) - bounds.height;
        return point.x >= bounds.x && point.x <= bounds.x + bounds.width &&
                point.y >= y && point.y <= y + bounds.height;
    }

    /**
     * Keeps axisName in step with the axis; null clears both, and onUpdate then stops looking an
     * axis up.
     */
    public void setAxis(Axis axis) {
        this.axisName = axis != null ? axis.getName() : null;
        this.axis = axis;
    }

    /**
     * Runs each frame while disabled.
     */
    @Override
    public void disabledUpdate( GameObject entity, boolean editing) {
        super.disabledUpdate(entity, editing);
        eventEntry.reset();
        // Clearing the edge flags lets the first update after re-enabling report fresh edges.
        if (down) {
            down = false;
            wasDown = false;
        }

        if (up) {
            up = false;
            wasUp = false;
        }

        // Zeroes the axis so a value left from before it was disabled does not remain.
        if (this.axis != null) {
            this.axis.getValue().setAll(0);

        }

    }

    public String getAxisName() {
        return axisName;
    }

    @Override
    public void onUpdate( GameObject entity, boolean editing) {
        super.onUpdate(entity, editing);


        if(version < 1){
            version = 1;
            eventEntry.setBlockInput(false);
        }

        // A null or empty name, or a cached axis that no longer matches the name, drops the axis.
        // A valid name is then looked up again on each update until one is found.
        if(axisName == null || axisName.isEmpty()){axis = null;}
        if(axis != null && !axis.matches(axisName)){
            axis = null;
        }
        if(this.axis == null && axisName != null && !axisName.isEmpty()){
            this.axis = KeyInput.findAxis(axisName);
        }

        // Edges from the previous update are cleared before the new state is computed.
        if(down){down = false;}
        if(up){up = false;}
        if(rect != null){
            eventEntry.update(rect, null);
        }
        else{
            eventEntry.reset();
        }


        Touch touch = eventEntry.getTouch();
        if (touch != null) {
            // The first update of a touch only records its start, so slide stays at the zero set
            // when the last touch ended.
            if (!hasLastPosition) {
                lastPosition.setFrom(touch.getPosition());
                hasLastPosition = true;
            } else {
                if (minDistance == -1) {
                    minDistance = MathUtils.dpToPixels(5f);
                }

                // Compares squared distances, so no square root is taken. With minDistance 10 px,
                // the touch must be at least 10 px from its start (100 squared).
                if (touch.getPosition().distanceSquared(lastPosition) >= minDistance * minDistance) {
                    touch.getDelta(slide);
                    // Deltas of 1 px or less are treated as no movement and zeroed.
                    if (slide.magnitude() <= 1f) {
                        slide.setAll(0f);
                    }
                }
            }
        } else {
            // Touch gone: slide and the start point are reset, so the next touch starts a fresh
            // threshold.
            slide.setAll(0);
            lastPosition.setAll(0);
            hasLastPosition = false;
        }




        // Same one-update edge logic as SUIKeyEventListener. wasDown and wasUp stop an edge from
        // repeating while the state holds.
        if(eventEntry.isPressed()){

            wasUp = false;
            if(!down && !wasDown){
                down = true;
                wasDown = true;
            }
        }
        else{
            wasDown = false;
            if(!up && !wasUp){
                up = true;
                wasUp = true;
            }

        }


        // The axis receives slide on every update, including zeros, so it goes back to rest when
        // the drag stops.
        if (axis != null) {
            axis.getValue().setFrom(slide);

        }

    }

    public boolean isDown() {
        return down;
    }

    public boolean isPressed() {
        return eventEntry.isPressed();
    }

    public boolean isUp() {
        return up;
    }

    /**
     * Copies the event entry and axisName.
     */
    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Copies only the event entry and axisName. The axis, the flags, the touch tracking and
        // version start fresh, so the copy's first update sets its entry to non-blocking again.
        SUISlideArea area = new SUISlideArea(eventEntry.clone());
        area.axisName = axisName;
        return area;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        eventEntry.reset();
        if (this.axis != null) {
            this.axis.getValue().setAll(0);

        }
    }

    @Override
    public ComponentFilter getTypeInfo() {
        return typeInfo;
    }

    /**
     * Throws NullPointerException on a null or empty name, unlike setAxis(null), which clears the
     * name.
     */
    public void setAxisName(String axisName) {
        if (axisName == null || axisName.isEmpty()) {
            throw new NullPointerException("Key name can't be empty or null");
        }
        this.axisName = axisName;
    }

    @Override
    public void setRuntimeComponent(Component component) {
        this.javaComponent = component;
    }

    /**
     * The runtime wrapper is created on first request and then reused.
     */
    @Override
    public Component getRuntimeComponent() {
        if(javaComponent == null){
            javaComponent = new JAVARuntime.SUISlideArea(this);
        }
        return javaComponent;
    }
}
