/*
 * Wraps the engine linear layout. The constructor passes it to Component and registers this
 * wrapper on it, linking the two objects both ways.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A UI linear layout, as scripts see it.
 */
@ClassCategory(cat = {"SUI", "Components"})
public final class SUILinearLayout extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.SupremeUI.Components.Layouts.SUILinearLayout instance;

    @ExposedMember
    public SUILinearLayout(com.calrarel.game01.Engines.Engine.SupremeUI.Components.Layouts.SUILinearLayout instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
