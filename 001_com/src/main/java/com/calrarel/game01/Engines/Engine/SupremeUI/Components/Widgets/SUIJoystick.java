/*
 * Turns a pointer held over this component's rect into a -1..1 input vector, reports press and
 * release edges, moves a handle rect to follow the pointer, and writes the vector to a named input
 * axis. Each update first resolves the axis by name and clears the one-frame flags. It then lets
 * the event entry drive pointerListener, which stores or clears touchTarget, and reads the touch
 * position from touchTarget. Next it derives the down and up edges, picks the handle rect with
 * updateTargetRect, and places it with updateMargins. Last, it copies the vector to the axis,
 * flipping each component if inversion is set.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets;

import JAVARuntime.Component;

import app.components.ComponentFilter;
import app.components.RequiredComponentBehavior;
import app.ui.layout.InputHandler;
import app.ui.layout.PhaseListener;
import app.ui.layout.RectComponent;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.calrarel.game01.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntry;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Input.VOS.Axis;

import inspector.InspectorField;

import registry.ComponentRegistry;

import registry.ComponentDescriptor;

import utils.ObjectUtils;

import math.MathUtils;

import java.util.Objects;

import timing.Time;

import input.KeyInput;

import input.Touch;

import layout.LayoutData;

import com.calrarel.game01.Engines.Engine.ComponentUtils.ObjectReference;

import uitools.ScreenCoords;

public class SUIJoystick extends RectComponent{
    public static final String TYPE_NAME = "SUIJoystick";
    public static final Class COMPONENT_CLASS = SUIJoystick.class;

    static {
        // Runs when the class is loaded, so the registry can look this component up by its class
        // and by TYPE_NAME.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return COMPONENT_CLASS;
            }

            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }
        });
    }

    @InspectorField
    public InspectorEditor eventEditor = new InspectorEditor();
    @InspectorField
    public boolean spherical = true;
    @InspectorField
    public float lerpSpeed = 1f;
    @InspectorField
    private String axisName = "axis";
    /**
     * Child0 makes the handle the SUIRect of this object's first child; Other takes the rect from
     * objectReference.
     */
    public enum HandleType{
        Child0,
        Other;
        HandleType(){}
    }
    @InspectorField
    public HandleType handle = HandleType.Child0;
    @InspectorField
    public boolean invertY = false;
    @InspectorField
    public boolean invertX = false;
    @InspectorField
    public boolean enableGA = true;
    /**
     * Any value below 1 is raised to 1 on the next update, which also turns input blocking off on
     * the event entry once.
     */
    @InspectorField
    public int version = 0;

    public Axis axis;
    /**
     * Passed to eventEntry.update each frame: onStart stores the touch and onEnd clears it, and
     * update reads touchTarget right after to build inputVector.
     */
    public final PhaseListener pointerListener = new PhaseListener() {
        @Override
        public void onStart(Touch touchTarget, int pointerId, InputHandler inputHandler) {
            SUIJoystick.this.touchTarget = touchTarget;
        }

        @Override
        public void onEnd(Touch touchTarget, int pointerId, InputHandler inputHandler) {
            SUIJoystick.this.touchTarget = null;
        }
    };
    public SUIRect targetRect;
    /**
     * downFrame and upFrame are true for a single update; pressedLatch and releaseLatch stop them
     * from firing again until the opposite state has been seen.
     */
    public boolean downFrame = false;
    public boolean pressedLatch = false;
    public boolean upFrame = false;
    public boolean releaseLatch = false;
    public final Vector2 inputVector = new Vector2();
    public final Vector2 clampedVector = new Vector2();
    public final Vector2 screenPoint = new Vector2();
    public Touch touchTarget;

    // -99999 marks a smoothed value that has not been initialized yet
    public float smoothX = -99999f, smoothY = -99999f;
    /**
     * Declares that this component needs an SUIRect on the same object.
     */
    public final ComponentFilter descriptor;
    public Component runtimeComponent;
    @Override
    public String getTypeName(){return TYPE_NAME;}
    @Override
    public ComponentType getType(){return ComponentType.SUIJoystick;}
    @InspectorField
    public final SUIEventEntry eventEntry;
    @InspectorField
    public ObjectReference objectReference;
    public SUIJoystick(SUIEventEntry eventEntry, ObjectReference objectReference){
        super(TYPE_NAME);
        descriptor = new RequiredComponentBehavior(SUIRect.class, "SUIJoystick", "SUIRect");
        this.eventEntry = eventEntry;
        this.objectReference = objectReference;
    }
    public SUIJoystick(SUIEventEntry eventEntry){
        super(TYPE_NAME);
        descriptor = new RequiredComponentBehavior(SUIRect.class, "SUIJoystick", "SUIRect");
        this.eventEntry = eventEntry;
        objectReference = new ObjectReference();
    }
    public SUIJoystick(){
        super(TYPE_NAME);
        descriptor = new RequiredComponentBehavior(SUIRect.class, "SUIJoystick", "SUIRect");
        eventEntry = new SUIEventEntry().setBlockInput(false);
        objectReference = new ObjectReference();
    }
    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component clone(){
        // version, the latches, the smoothing state and the cached axis and handle are not copied,
        // so the clone starts at version 0 and runs the upgrade step on its first update.
        SUIJoystick joystick = new SUIJoystick(eventEntry.clone(), objectReference.clone());
        joystick.spherical = spherical; joystick.lerpSpeed = lerpSpeed; joystick.axisName = axisName; joystick.handle = handle;
        joystick.invertY = invertY; joystick.invertX = invertX; joystick.enableGA = enableGA;
        return joystick;
    }
    public String getAxisName(){return axisName;}
    public float getLerpSpeed(){return lerpSpeed;}
    public Vector2 getInputVector(){return inputVector;}
    public SUIEventEntry getEventEntry(){return eventEntry;}
    public boolean isDown() { return downFrame; }
    public boolean isUp() { return upFrame; }
    public boolean isPressed() { return eventEntry.isPressed(); }
    public boolean isSpherical() { return spherical; }
    public Axis getAxis(){return axis;}
    /**
     * Copies into the final inputVector; while a rect is present, update overwrites it each frame.
     */
    public void setInputVector(Vector2 vector2){Objects.requireNonNull(vector2, "Axis can't be null");inputVector.setFrom(vector2);}
    public void setAxis(Axis axis){
        // Keeps axisName in step so the name check in update keeps this axis; passing null clears
        // the name, and update then drops the axis.
        axisName = axis != null ? axis.getName() : null;
        this.axis = axis;
    }
    public void setSpherical(boolean spherical) { this.spherical = spherical; }
    /**
     * Rejects null and empty names with a NullPointerException.
     */
    public void setAxisName(String axisName){if(axisName == null || axisName.isEmpty())throw new NullPointerException("Axis name can't be empty or null"); this.axisName = axisName;}
    public void setLerpSpeed(float lerpSpeed){this.lerpSpeed = lerpSpeed;}
    @Override
    public void onDetach(){
        super.onDetach();
        eventEntry.reset();
    }
    @Override
    public void disabledUpdate(GameObject gameObject, boolean editing) {
        super.disabledUpdate(gameObject, editing);
        eventEntry.reset();
        // Resetting releaseLatch here means the first enabled update without a press reports an up
        // edge again.
        if(downFrame)downFrame = false;
        if(upFrame) {upFrame = false; releaseLatch = false;}
        // Zeroing the axis stops a disabled joystick from holding its last deflection.
        if(axis != null) axis.getValue().setAll(0f);
    }
    @Override
    public void update(GameObject gameObject, boolean editing) {
        super.update(gameObject, editing);
        if(version < 1){
            version = 1;
            eventEntry.setBlockInput(false);
        }
        if(enableGA){
            // The cached axis is dropped when the name is empty or no longer matches, and a lookup
            // by name is tried again each frame while none is held.
            if(axisName == null || axisName.isEmpty())axis = null;
            if(axis != null && !axis.matches(axisName))axis = null;
            if(axis == null && axisName != null && !axisName.isEmpty()) axis = KeyInput.findAxis(axisName);
        }else{
            axis = null;
        }
        // One-frame flags are cleared before the edge logic so each edge lasts exactly one update.
        if(downFrame)downFrame = false;
        if(upFrame) {upFrame = false;}
        if(rect != null){
            // This call may fire the listener, so touchTarget is up to date before it is read
            // below.
            eventEntry.update(rect, pointerListener);
            if(touchTarget != null){
                float pointerX;
                float pointerY;
                float halfScrW;
                float halfScrH;
                touchTarget.getPosition(screenPoint);
                ScreenCoords.convert((int)screenPoint.x, (int)screenPoint.y, screenPoint);
                int scrX = rect.getScreenX();
                int scrY = rect.getScreenY();
                halfScrW = rect.getScreenW() / 2f;
                halfScrH = rect.getScreenH() / 2f;
                // offset of the pointer from the center of the rect, normalized to -1..1
                screenPoint.minusInPlace((int)(scrX + halfScrW), (int)(scrY + halfScrH));
                // Example: a rect at x=100 with width 200 has half width 100 and center 200; a
                // pointer at x=250 gives 50/100 = 0.5, and a pointer at x=350 gives 1.5, which is
                // clamped to 1.
                pointerX = screenPoint.x / halfScrW;
                pointerY = screenPoint.y / halfScrH;
                inputVector.x = MathUtils.clamp(-1f, pointerX, 1f);
                inputVector.y = MathUtils.clamp(-1f, pointerY, 1f);
            }else{
                inputVector.setAll(0f);
            }
            // With every latch false at the start, the first update without a press sets upFrame
            // once; holding keeps pressedLatch set, so downFrame fires only on the first pressed
            // update.
            if(eventEntry.isPressed()){
                releaseLatch = false;
                if(!downFrame && !pressedLatch){
                    downFrame = true;
                    pressedLatch = true;
                }
            }else{
                pressedLatch = false;
                if(!upFrame && !releaseLatch){
                    upFrame = true;
                    releaseLatch = true;
                }
            }
            updateTargetRect();
            updateMargins();
        }else{
            // Without a rect, inputVector keeps its last value and is still copied to the axis
            // below.
            eventEntry.reset();
        }
        // Inversion applies only to the axis output, not to inputVector or the handle position.
        if(axis != null){
            axis.getValue().x = invertX ? -inputVector.x : inputVector.x;
            axis.getValue().y = invertY ? -inputVector.y : inputVector.y;
        }
    }

    /**
     * The handle can travel the rect size minus the handle size on each axis, and the smoothed
     * -1..1 values are mapped onto that range as left and bottom pixel margins.
     */
    public final void updateMargins() {
        float moveX, moveY;
        if(targetRect != null){
            int scrW = rect.getScreenW(), scrH = rect.getScreenH(), objW = targetRect.getScreenW(), objH = targetRect.getScreenH();
            float distX = scrW - objW, distY = scrH - objH;
            moveX = inputVector.x;
            moveY = inputVector.y;
            // Clamping each component to the absolute value of the unit direction keeps the point
            // inside the unit circle: (0.9, 0.9) becomes (0.707, 0.707), while (0.3, 0.4)
            // normalizes to (0.6, 0.8) and passes through unchanged.
            if(spherical){
                clampedVector.setFrom(inputVector);
                clampedVector.normalize();
                final float clampedX = MathUtils.abs(clampedVector.x);
                final float clampedY = MathUtils.abs(clampedVector.y);
                moveX = MathUtils.clamp(-clampedX, inputVector.x, clampedX);
                moveY = MathUtils.clamp(-clampedY, inputVector.y, clampedY);
            }
            // The first sample snaps straight to the target instead of lerping from the sentinel.
            if(smoothX == -99999f){
                smoothX = moveX;
            }else{
                // The lerp factor grows with the gap: with a gap of 0.5, lerpSpeed 1 and dt 0.016,
                // it is 0.51*20*0.016 ≈ 0.163, so about 16% of the gap closes this frame; once the
                // factor reaches 1 the value snaps.
                smoothX = MathUtils.lerp(smoothX, moveX, MathUtils.clamp01(MathUtils.abs(moveX - smoothX + 1e-2f) * 20f * lerpSpeed * Time.getDeltaTime()));
            }
            if(smoothY == -99999f){
                smoothY = moveY;
            }else{
                smoothY = MathUtils.lerp(smoothY, moveY, MathUtils.clamp01(MathUtils.abs(moveY - smoothY + 1e-2f) * 20f * lerpSpeed * Time.getDeltaTime()));
            }
            // -1 gives margin 0, 0 centers the handle, and 1 gives the full range; with a rect of
            // 200 and a handle of 50 (range 150), a value of 0.5 gives (0.75*150) = 112.
            final int marginX = (int)((smoothX * 0.5f + 0.5f) * distX);
            final int marginY = (int)((smoothY * 0.5f + 0.5f) * distY);
            targetRect.setInt("leftMargin", marginX);
            targetRect.setLayoutProperty("leftMargin", LayoutData.LayoutValue.Pixel);
            targetRect.setInt("bottomMargin", marginY);
            targetRect.setLayoutProperty("bottomMargin", LayoutData.LayoutValue.Pixel);
        }
    }
    /**
     * In Child0 mode a cached rect is kept only while its object is valid and is still the first
     * child; otherwise the first child's SUIRect is looked up again, which may leave null. In
     * Other mode the rect comes from the refreshed objectReference.
     */
    public final void updateTargetRect() {
        if(handle == HandleType.Child0){
            if(targetRect != null){
                if(!ObjectUtils.isInvalid(targetRect.gameObject) && gameObject.getChildCount() > 0){
                    GameObject firstChild = gameObject.getChild(0);
                    if(firstChild != null && targetRect.gameObject != firstChild) targetRect = null;
                }else targetRect = null;
            }
            if(targetRect != null) return;
            if(gameObject.getChildCount() > 0){
                GameObject child;
                child = gameObject.getChild(0);
                if(child == null) return;
                else targetRect = (SUIRect)child.findComponent(ComponentType.SUIRect);
            }else{ targetRect = null; return;}
        }else{
            objectReference.update();
            if(objectReference.getGameObject() == null) {targetRect = null;return;}
            else targetRect = objectReference.getRect();
        }
    }
    @Override
    public void setRuntimeComponent(Component component) {runtimeComponent = component;}
    /**
     * Created once on first request and cached; setRuntimeComponent can replace it.
     */
    @Override
    public Component getRuntimeComponent() {
        if(runtimeComponent == null)
            runtimeComponent = new JAVARuntime.SUIJoystick(this);
        return runtimeComponent;
    }
    @Override
    public ComponentFilter getRequirements() {return descriptor;}
}
