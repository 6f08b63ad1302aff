/*
 * Script-side face of the engine's vehicle AI wheel component; construction passes the engine
 * component to the Component base and registers this wrapper as its runtime component.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A wheel a VehicleAI drives, as scripts see it.
 */
@ClassCategory(cat = {"Prototyping", "Components"})
public final class VehicleAIWheel extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping.VehicleAIWheel instance;

    @ExposedMember
    public VehicleAIWheel(com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping.VehicleAIWheel instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
