/*
 * Defines the Route component, whose data is an ordered list of points. The static block registers
 * the class with ComponentRegistry under "Route" when the class is first initialized. The
 * scripting side reaches the component through a Route wrapper that is made on first request.
 */
package engine.roads;

import JAVARuntime.Route;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

/**
 * A route: the points, in order, that an object on it passes.
 */
public class RouteComponent extends Component {
	public static final String TYPE_NAME = "Route";

	static {
		// Registration happens only when the class is initialized, so the class must be loaded
		// before the registry can look up "Route".
		ComponentRegistry.register(new ComponentDescriptor() {
			@Override
			public Class getComponentClass() {
				return RouteComponent.class;
			}

			@Override
			public String getComponentName() {
				return TYPE_NAME;
			}
		});
	}

	public List<Vector3> points = new ArrayList<>();
	/**
	 * Transient, so serialization leaves out the runtime wrapper and getRuntimeComponent makes it
	 * again after loading.
	 */
	public transient JAVARuntime.Component runtimeComponent;

	public RouteComponent() {
		super(TYPE_NAME);
	}

	@Override
	public void setRuntimeComponent(JAVARuntime.Component runtimeComponent) {
		this.runtimeComponent = runtimeComponent;
	}

	@Override
	public JAVARuntime.Component getRuntimeComponent() {
		if (runtimeComponent == null) {
			// Made once and then reused, so every caller shares the same Route wrapper around this
			// component.
			runtimeComponent = new Route(this);
		}
		return runtimeComponent;
	}
}
