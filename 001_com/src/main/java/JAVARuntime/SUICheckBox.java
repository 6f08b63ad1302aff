/*
 * Wraps the engine check box. The constructor hands it to Component and then registers this
 * wrapper on it, so each side can reach the other.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A UI check box, as scripts see it.
 */
@ClassCategory(cat = {"SUI", "Components"})
public final class SUICheckBox extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUICheckBox instance;

    @ExposedMember
    public SUICheckBox(com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUICheckBox instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
