/*
 * Exposes a route engine component to scripts as a Component, binding both sides at construction
 * and handing the same object back through getEngineComponent.
 */
package JAVARuntime;

import engine.roads.RouteComponent;

import api.ExposedMember;

@ClassCategory(cat = {"AI", "Components"})
public final class Route extends Component {
    @ExposedMember
    public transient RouteComponent instance;

    public Route() {
        this(new RouteComponent());
    }

    @ExposedMember
    public Route(RouteComponent instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }

    // Passes Route.class to the superclass check, so both components are compared against this
    // type rather than a generic one.
    @ExposedMember
    @Override
    public boolean componentClassMatch(final Component first, final Component second) {
        return super.componentClassMatch(first, second, Route.class);
    }

    @ExposedMember
    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component getEngineComponent() {
        return instance;
    }

}
