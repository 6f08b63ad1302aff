/*
 * Moves a game object to a pressed position offset along movementDirection and back again after
 * resetDelay seconds. The first update in play mode captures the closed position, and the pressed
 * position is recomputed whenever the direction changes. press() sets pressed unless the button is
 * locked. While pressed, pressTimer counts frame time and clears pressed once it reaches
 * resetDelay. Every frame the object is eased toward the pressed or closed position by lerpSpeed
 * times frame time.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import editor.EditorState;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import java.util.Objects;

import timing.Time;

public class PhysicalButton extends Component
{
    public static final String NAME = "PhysicalButton";
    public static final Class componentClass=PhysicalButton.class;

    static{
        ComponentRegistry.register(new ComponentDescriptor()
        {
            @Override
            public Class getComponentClass()
            {
                return componentClass;
            }

            @Override
            public String getComponentName()
            {
                return NAME;
            }
        });
    }

    public JAVARuntime.Component runtimeComponent;

    /**
     * If this button is locked, it can't be pressed
     */
    @inspector.InspectorField
    private boolean locked=false;

    /**
     * The direction the button will move when pressed
     */
    @inspector.InspectorField
    private Vector3 movementDirection=new Vector3(0f,0f,1f);
    /**
     * The distance of the translation
     */
    @inspector.InspectorField
    private float movementDistance=1f;

    /**
     * The amount of time to wait before automatically returning from being pressed
     */
    @inspector.InspectorField
    private float resetDelay=0.5f;

    /**
     * Multiplied by frame time to give the per-frame easing factor, for example 0.5 × 0.016 =
     * 0.008.
     */
    @inspector.InspectorField
    private float lerpSpeed=0.5f;

    /**
     * Flag for the button to be used as pressed
     */
    public boolean pressed=false;

    /**
     * The position used when being pressed
     */
    public final Vector3 pressedPosition=new Vector3();

    /**
     * Seconds spent pressed. It is reset when the delay expires and on every unpressed frame.
     */
    public float pressTimer=0;


    /**
     * The applied direction to the pressed position
     */
    public final Vector3 appliedDirection=new Vector3(-9999f);

    /**
     * null until the first update in play mode, where it is captured once from the transform.
     */
    public Vector3 closedPosition;



    public PhysicalButton()
    {
        super(NAME);
    }


    /**
     * Stores movementDirection as given, without a copy or null check.
     */
    public PhysicalButton(boolean locked,Vector3 movementDirection,float movementDistance,float resetDelay,float lerpSpeed)
    {
        super(NAME);
        this.locked=locked;
        this.movementDirection=movementDirection;
        this.movementDistance=movementDistance;
        this.resetDelay=resetDelay;
        this.lerpSpeed=lerpSpeed;
    }
    public Vector3 getMovementDirection()
    {
        return movementDirection;
    }

    @Override
    public ComponentType getComponentType()
    {
        return ComponentType.PhysicalButton;
    }

    public void setMovementDirection(Vector3 movementDirection)
    {
        this.movementDirection=Objects.requireNonNull(movementDirection,"Movement direction can't be null");
    }

    @Override
    public void onUpdate(GameObject gameObject,boolean editor)
    {
        super.onUpdate(gameObject,editor);
        // Nothing happens outside play mode.
        if(EditorState.isPlaying())
        {
            if(closedPosition==null)
                closedPosition=gameObject.getTransform().getPosition().clone();
            // The pressed position is recomputed only when the direction changes. A new
            // movementDistance alone is not applied until then.
            if(!appliedDirection.equalsApproxVector3(movementDirection))
            {
                pressedPosition.setFromVector(closedPosition);
                pressedPosition.addScaledInPlace(movementDirection, movementDistance);
                appliedDirection.setFromVector(movementDirection);
            }
            if(pressed)
            {
                pressTimer+=Time.getDeltaTime();
                // With resetDelay 0.5 and 0.016s frames, the button stays pressed for about 32
                // frames. On the frame the delay expires, the lerp below still moves toward
                // pressedPosition once.
                if(pressTimer>=resetDelay)
                {
                    pressed=false;
                    pressTimer=0f;
                }
                gameObject.getTransform().lerpPosition(pressedPosition,lerpSpeed*Time.getDeltaTime());
            }
            else
            {
                gameObject.getTransform().lerpPosition(closedPosition,lerpSpeed*Time.getDeltaTime());
                // Resetting the timer here gives each press the full resetDelay.
                pressTimer=0f;
            }
        }
    }

    public boolean isLocked()
    {
        return locked;
    }

    public boolean isPressed()
    {
        return pressed;
    }

    @Override
    public Component clone()
    {
        // Copies settings and the direction vector only. Press state and positions start fresh.
        return new PhysicalButton(locked,Vector3.copyOf(movementDirection),movementDistance,resetDelay,lerpSpeed);
    }

    /**
     * Does nothing while locked. Pressing while already pressed does not restart the timer.
     */
    public void press()
    {
        if(!locked)
            pressed=true;
    }

    public void setLocked(boolean locked)
    {
        this.locked=locked;
    }
    @Override
    public void setRuntimeComponent(JAVARuntime.Component component)
    {
        this.runtimeComponent=component;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent()
    {
        // Creates the runtime wrapper on first request and returns the same one afterwards.
        return runtimeComponent!=null?runtimeComponent:(runtimeComponent=new JAVARuntime.PhysicalButton(this));
    }
}
