/*
 * Script-side face of the engine's vehicle AI component; the constructor passes the engine
 * component to the Component base and links it back to this wrapper.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A vehicle driver steering toward a target, as scripts see it.
 */
@ClassCategory(cat = {"Prototyping", "Components"})
public final class VehicleAI extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping.VehicleAI instance;

    @ExposedMember
    public VehicleAI(com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping.VehicleAI instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
