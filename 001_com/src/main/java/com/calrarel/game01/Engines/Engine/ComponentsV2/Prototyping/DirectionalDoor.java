/*
 * Slides a game object between a closed position and an open position offset along
 * movementDirection by movementDistance. On the first update during play, the current position is
 * captured as closedPosition and open is set from startOpen. The open position is recomputed
 * whenever movementDirection differs from the last applied direction. Each frame the object is
 * eased toward whichever position open selects, and with autoClose an open door turns closed after
 * closeDelay seconds. open() checks the lock, while setOpen and close do not.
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

public class DirectionalDoor extends Component
{
    public static final String NAME = "DirectionalDoor";
    public static final Class componentClass=DirectionalDoor.class;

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
     * If this door is locked, it can't be opened
     */
    @inspector.InspectorField
    private boolean locked=false;

    /**
     * Flag for the door to start open.
     */
    @inspector.InspectorField
    private boolean startOpen=false;

    /**
     * If the door must close itself after being opened
     */
    @inspector.InspectorField
    private boolean autoClose=false;

    /**
     * The direction the door moves when opening
     */
    @inspector.InspectorField
    private Vector3 movementDirection=new Vector3();
    /**
     * The distance of the translation
     */
    @inspector.InspectorField
    private float movementDistance=0f;
    /**
     * The movement speed
     */
    @inspector.InspectorField
    private float movementSpeed=0f;

    /**
     * The amount of time to wait before automatically closing
     */
    @inspector.InspectorField
    private float closeDelay=0f;

    /**
     * Flag for the door to be used as closed or opened
     */
    public boolean open=false;

    /**
     * The position used when opening
     */
    public final Vector3 openPosition=new Vector3();

    /**
     * The applied direction to the open-position
     */
    public final Vector3 appliedDirection=new Vector3(-9999f);

    /**
     * Stays null until the first update in play mode. Being null is the signal for onUpdate to
     * capture the position and apply startOpen, which happens once.
     */
    public Vector3 closedPosition;

    public float closeTimer=0;

    public DirectionalDoor()
    {
        super(NAME);
    }

    /**
     * Stores movementDirection as given, without a copy or null check, unlike
     * setMovementDirection, which rejects null.
     */
    public DirectionalDoor(boolean locked,boolean startOpen,boolean autoClose,Vector3 movementDirection,float movementDistance,float movementSpeed,float closeDelay)
    {
        super(NAME);
        this.locked=locked;
        this.startOpen=startOpen;
        this.autoClose=autoClose;
        this.movementDirection=movementDirection;
        this.movementDistance=movementDistance;
        this.movementSpeed=movementSpeed;
        this.closeDelay=closeDelay;
    }

    public float getCloseDelay()
    {
        return closeDelay;
    }

    @Override
    public ComponentType getComponentType()
    {
        return ComponentType.DirectionalDoor;
    }

    public Vector3 getMovementDirection()
    {
        return movementDirection;
    }

    public float getMovementDistance()
    {
        return movementDistance;
    }

    public float getMovementSpeed()
    {
        return movementSpeed;
    }

    public Vector3 getOpenPosition()
    {
        return openPosition;
    }

    public Vector3 getClosedPosition()
    {
        return closedPosition;
    }

    public boolean isAutoClose()
    {
        return autoClose;
    }

    public boolean isOpen()
    {
        return open;
    }

    public boolean isStartOpen()
    {
        return startOpen;
    }

    public void setAutoClose(boolean autoClose)
    {
        this.autoClose=autoClose;
    }

    public void setCloseDelay(float closeDelay)
    {
        this.closeDelay=closeDelay;
    }

    public void setMovementDirection(Vector3 movementDirection)
    {
        this.movementDirection=Objects.requireNonNull(movementDirection,"Movement direction can't be null");
    }

    public void setMovementDistance(float movementDistance)
    {
        this.movementDistance=movementDistance;
    }

    public void setMovementSpeed(float movementSpeed)
    {
        this.movementSpeed=movementSpeed;
    }

    /**
     * Sets the state directly without checking locked.
     */
    public void setOpen(boolean open)
    {
        this.open=open;
    }

    public void setStartOpen(boolean startOpen)
    {
        this.startOpen=startOpen;
    }

    /**
     * Closing ignores the lock, so a locked door can still be closed.
     */
    public void close()
    {
        open=false;
    }

    @Override
    public void onUpdate(GameObject gameObject,boolean editor)
    {
        super.onUpdate(gameObject,editor);
        // Nothing happens outside play mode: no movement, and closedPosition is not captured.
        if(EditorState.isPlaying())
        {
            if(closedPosition==null)
            {
                open=startOpen;
                // The position is cloned so that later movement of the transform does not shift
                // the stored closed position.
                closedPosition=gameObject.getTransform().getPosition().clone();
            }
            // openPosition is recomputed only when the direction changes. A new movementDistance
            // alone has no effect until the direction changes. For example, closed (0,0,0),
            // direction (0,1,0) and distance 2 give an open position of (0,2,0).
            if(!appliedDirection.equalsApproxVector3(movementDirection))
            {
                openPosition.setFromVector(closedPosition);
                openPosition.addScaledInPlace(movementDirection, movementDistance);
                // Records the direction used, so the recompute does not repeat while the direction
                // is unchanged.
                appliedDirection.setFromVector(movementDirection);
            }
            if(open)
            {
                // The easing factor is movementSpeed times frame time. With the default speed of 0
                // the factor is 0.
                gameObject.getTransform().lerpPosition(openPosition,movementSpeed*Time.getDeltaTime());
                if(autoClose)
                {
                    // The close timer starts counting as soon as open is true, not when the door
                    // reaches openPosition. A short delay can therefore close the door before it
                    // arrives.
                    closeTimer+=Time.getDeltaTime();
                    if(closeTimer>=closeDelay)
                    {
                        closeTimer=0f;
                        open=false;
                    }
                }
            }
            else
            {
                // Resetting here gives each new opening the full closeDelay.
                closeTimer=0f;
                gameObject.getTransform().lerpPosition(closedPosition, movementSpeed * Time.getDeltaTime());
            }
        }
    }

    public boolean isLocked()
    {
        return locked;
    }

    @Override
    public Component clone()
    {
        // Copies settings and the direction vector only. open, closedPosition, openPosition and
        // the timer start fresh.
        return new DirectionalDoor(locked,startOpen,autoClose,Vector3.copyOf(movementDirection),movementDistance,movementSpeed,closeDelay);
    }

    public void lock()
    {
        locked=true;
    }

    /**
     * Opening is refused while locked. setOpen(true) bypasses this check.
     */
    public void open()
    {
        if(!locked)
            open=true;
    }

    public void setLocked(boolean locked)
    {
        this.locked=locked;
    }

    public void unlock()
    {
        locked=false;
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
        return runtimeComponent!=null?runtimeComponent:(runtimeComponent=new JAVARuntime.DirectionalDoor(this));
    }
}
