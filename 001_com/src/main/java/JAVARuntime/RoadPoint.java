/*
 * Wraps a road point engine component so scripts can use it as a Component, and links the two both
 * ways at construction. The scheduling calls go through the engine thread request before
 * forwarding to the wrapped component.
 */
package JAVARuntime;

import annotations.SerializedCtor;

import engine.EngineDispatcher;

import api.ExposedMember;

import engine.roads.RoadPointComponent;

@ClassCategory(cat = {"Roads", "Components"})
public final class RoadPoint extends Component {
    @ExposedMember
    public transient RoadPointComponent instance;


    public RoadPoint() {
        this(new RoadPointComponent());
    }

    @SerializedCtor
    public RoadPoint(EngineDispatcher engineDispatcher) {
    }

    // Constructs the wrapper and registers it as the runtime side of the engine component. The
    // no-argument constructor creates a fresh engine component and routes here.
    @ExposedMember
    public RoadPoint(RoadPointComponent instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }

    public void scheduleSubdivideBackward() {
        // The engine-thread request comes first, before the subdivide is scheduled on the
        // component.
        Thread.requestEngineThread();
        instance.scheduleSubdivideBackward();
    }

    public void scheduleSubdivideForward() {
        Thread.requestEngineThread();
        instance.scheduleSubdivideForward();
    }
}
