/*
 * Wraps the engine SUIText. The constructor hands it to Component and registers this wrapper on
 * it, tying both sides together.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A UI text, as scripts see it.
 */
@ClassCategory(cat = {"SUI", "Components"})
public final class SUIText extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIText instance;

    @ExposedMember
    public SUIText(com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIText instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
