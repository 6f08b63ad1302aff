/*
 * Wraps the engine mask. The constructor hands it to Component and registers this wrapper on it,
 * so each reaches the other.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A UI mask, as scripts see it.
 */
@ClassCategory(cat = {"SUI", "Components"})
public final class SUIMask extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.SupremeUI.Components.Mask.SUIMask instance;

    @ExposedMember
    public SUIMask(com.calrarel.game01.Engines.Engine.SupremeUI.Components.Mask.SUIMask instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
