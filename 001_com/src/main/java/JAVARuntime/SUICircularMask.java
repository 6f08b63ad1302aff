/*
 * Wraps the engine circular mask. The constructor passes it to Component and registers this
 * wrapper on it, tying the two together both ways.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A circular UI mask, as scripts see it.
 */
@ClassCategory(cat = {"SUI", "Components"})
public final class SUICircularMask extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.SupremeUI.Components.Mask.SUICircularMask instance;

    @ExposedMember
    public SUICircularMask(com.calrarel.game01.Engines.Engine.SupremeUI.Components.Mask.SUICircularMask instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
