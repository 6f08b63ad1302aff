/*
 * Wraps the engine open-link widget. Construction gives it to Component, keeps it, and registers
 * this wrapper on it so the engine side can reach it.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A UI link that opens its URL when its button is pressed, as scripts see it.
 */
@ClassCategory(cat = {"SUI", "Components"})
public final class SUIOpenLink extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIOpenLink instance;

    @ExposedMember
    public SUIOpenLink(com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIOpenLink instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
