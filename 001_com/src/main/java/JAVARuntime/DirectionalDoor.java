package JAVARuntime;

import api.ExposedMember;

/**
 * A component encoding the behavior of a directional door.
 */
@ClassCategory(cat = { "Prototyping", "Components" })
public final class DirectionalDoor extends Component
{
    /**
     * The actual <code>DirectionalDoor</code> instance.
     */
    public transient @ExposedMember com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping.DirectionalDoor component;
    
    /**
     * Constructs and initializes a new <code>DirectionalDoor</code>.
     */
    public DirectionalDoor()
    {
        // Delegates to the linking constructor, so a wrapper made here is bound to a fresh engine
        // door in the same way as one made from an existing door.
        this(new com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping.DirectionalDoor());
    }
    
    /**
     * Constructs and initializes a new <code>DirectionalDoor</code> from an
     * existing one.
     * 
     * @param dd the existing <code>DirectionalDoor</code>
     */
    @ExposedMember
    public DirectionalDoor(com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping.DirectionalDoor dd)
    {
        super(dd);
        component = dd;
        // Stores this wrapper on the engine door after the field is set, so the door and this
        // wrapper refer to each other from here on.
        dd.setRuntimeComponent(this);
    }
    
    /**
     * Closes the door.
     */
    public @MethodArgs("") void close()
    {
        // The door methods forward straight to the engine component and, unlike other runtime
        // classes, do not request the engine thread first.
        component.close();
    }
    
    /**
     * @see JAVARuntime.Component#componentClassMatch(JAVARuntime.Component, JAVARuntime.Component)
     */
    public @Override @ExposedMember boolean componentClassMatch(Component first, Component second)
    {
        // Passing this class makes the match specific to DirectionalDoor wrappers.
        return super.componentClassMatch(first, second, DirectionalDoor.class);
    }
    
    /**
     * @see JAVARuntime.Component#getEngineComponent()
     */
    public @Override @ExposedMember com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component getEngineComponent()
    {
        return component;
    }
    
    /**
     * Locks the door.
     */
    public @MethodArgs("") void lock()
    {
        component.lock();
    }
    
    /**
     * Opens the door.
     */
    public @MethodArgs("") void open()
    {
        component.open();
    }
    
    /**
     * Unlocks the door.
     */
    public @MethodArgs("") void unlock()
    {
        component.unlock();
    }
}
