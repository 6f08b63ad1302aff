/*
 * Base class shared by user scripts and by the wrappers of engine components. A wrapper passes its
 * engine component to the constructor, which links it and resolves its SpatialObject. A script is
 * built with the no-argument constructor and is linked later through setEngineComponent. Every
 * callFunction overload funnels into the varargs form, which forwards only to Lua components.
 * componentClassMatch compares two components against a class, by default the receiver's own.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A component as scripts see it: the base of every script and of the script-side face of each
 * engine component. A script overrides the hooks, which its host component calls: start() once
 * before the script's first frame, repeat() every frame, posPhysics() after the physics step.
 */
@ClassCategory(cat = "Components")
public class Component {
    /**
     * The object this component is on.
     */
    public SpatialObject myObject;
    /**
     * Null until setEngineComponent runs, so a script made with the no-argument constructor has
     * neither this nor myObject until it is linked.
     */
    private transient com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component engineComponent;

    public Component() {
    }

    /**
     * The script-side face of an engine component.
     */
    @ExposedMember
    public Component(com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component engineComponent) {
        setEngineComponent(engineComponent);
    }

    /**
     * Links this component with the engine component that holds or runs it, and so with that
     * component's object.
     */
    @ExposedMember
    public void setEngineComponent(com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component engineComponent) {
        this.engineComponent = engineComponent;
        // myObject is resolved anew on each call, so relinking also moves it to the new engine
        // component's object. A null engineComponent throws here.
        this.myObject = SpatialObject.of(engineComponent.gameObject);
    }

    /**
     * The engine component this one is the face of; for a script, its host.
     */
    @ExposedMember
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component getEngineComponent() {
        return engineComponent;
    }

    /**
     * Calls the function of that name in this component's script with the arguments; for a Lua
     * component, the Lua script's function. A component without such a script ignores the call.
     */
    @MethodArgs({"name", "args"})
    public void callFunction(String name, Object... args) {
        // Any other engine component, or none at all (null fails instanceof), drops the call
        // without an error.
        if (engineComponent instanceof com.calrarel.game01.Engines.Engine.ComponentsV2.LuaComponent.LuaComponent) {
            ((com.calrarel.game01.Engines.Engine.ComponentsV2.LuaComponent.LuaComponent) engineComponent).callFunction(name, args);
        }
    }

    @MethodArgs("name")
    public void callFunction(String name) {
        // The single-argument overloads box their value into a one-element array, so every form
        // reaches the varargs method.
        callFunction(name, new Object[0]);
    }

    @MethodArgs({"name", "arg"})
    public void callFunction(String name, float arg) {
        callFunction(name, new Object[]{arg});
    }

    @MethodArgs({"name", "arg"})
    public void callFunction(String name, int arg) {
        callFunction(name, new Object[]{arg});
    }

    @MethodArgs({"name", "arg"})
    public void callFunction(String name, String arg) {
        callFunction(name, new Object[]{arg});
    }

    @MethodArgs({"name", "arg"})
    public void callFunction(String name, boolean arg) {
        callFunction(name, new Object[]{arg});
    }

    public void start() {
    }

    public void repeat() {
    }

    public void posPhysics() {
    }

    /**
     * True when both components are of this component's class. The faces of engine components
     * override it to name their class.
     */
    @MethodArgs({"first", "second"})
    public boolean componentClassMatch(Component first, Component second) {
        // Uses the receiver's runtime class: a BlinkLight receiver rejects a Collider pair, while
        // a plain Component receiver accepts any two components.
        return componentClassMatch(first, second, getClass());
    }

    /**
     * True when both components are instances of type.
     */
    @MethodArgs({"first", "second", "type"})
    public boolean componentClassMatch(Component first, Component second, Class<?> type) {
        // isInstance is false for null, so a null component never matches.
        return type.isInstance(first) && type.isInstance(second);
    }
}
