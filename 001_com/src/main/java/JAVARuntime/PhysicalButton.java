/*
 * Wraps the engine PhysicalButton for scripts. The constructor gives the base Component the same
 * instance and then registers this wrapper on it, linking the two both ways.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A button pressed in and returning, as scripts see it.
 */
@ClassCategory(cat = {"Prototyping", "Components"})
public final class PhysicalButton extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping.PhysicalButton instance;

    @ExposedMember
    public PhysicalButton(com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping.PhysicalButton instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
