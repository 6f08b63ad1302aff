/*
 * Component type for a road point. It registers itself by name in a component registry when the
 * class loads, and it records subdivision requests as two flags set through exposed methods. Its
 * runtime wrapper is created on first request and then cached.
 */
package engine.roads;

import JAVARuntime.RoadPoint;

import api.Exposed;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

public class RoadPointComponent extends Component {
	public JAVARuntime.Component runtimeComponent;

	public static final Class TYPE = RoadPointComponent.class;
	public static final String TYPE_NAME = "RoadPoint";
	public boolean subdivideBackward = false;
	public boolean subdivideForward = false;

	// Registers this component type with its name
	static {
		// Runs once, during class initialization, so the type is registered only after something
		// loads this class.
		ComponentRegistry.register(new ComponentDescriptor() {
			@Override
			public Class getComponentClass() {
				return TYPE;
			}

			@Override
			public String getComponentName() {
				return TYPE_NAME;
			}
		});
	}

	//-------------------------------------------------------------------------
	// *** Constructor
	//-------------------------------------------------------------------------


	public RoadPointComponent() {
		super(TYPE_NAME);
	}
	//-------------------------------------------------------------------------
	// *** Overrides
	//-------------------------------------------------------------------------

	@Override
	public String getTypeName() {
		return TYPE_NAME;
	}

	@Override
	public Component clone() {
		// The clone is a fresh component: the subdivide flags and the runtime wrapper are not
		// carried over.
		return new RoadPointComponent();
	}

	@Override
	public Component.ComponentType getType() {
		return Component.ComponentType.RoadPoint;
	}

	@Override
	public void attachTo(GameObject gameObject, boolean recursive) {
		super.attachTo(gameObject, recursive);

	}


	@Exposed
	public void scheduleSubdivideBackward(){
		// Only sets the flag; nothing in this class reads it or resets it.
		subdivideBackward = true;
	}

	@Exposed
	public void scheduleSubdivideForward(){
		subdivideForward = true;
	}

	@Override
	public void setRuntimeComponent(JAVARuntime.Component runtimeComponent) {
		this.runtimeComponent = runtimeComponent;
	}

	@Override
	public JAVARuntime.Component getRuntimeComponent() {
		if(runtimeComponent == null){
			// Builds a RoadPoint wrapper around this component on the first call and reuses it
			// after that, unless setRuntimeComponent replaces it.
			runtimeComponent = new RoadPoint(this);
		}
		return runtimeComponent;
	}
}
