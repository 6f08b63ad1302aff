/*
 * Wraps the engine key event listener. The constructor gives it to Component, keeps it, and
 * registers this wrapper on it so each side knows the other.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A UI rect that drives a named key while it is pressed, as scripts see it.
 */
@ClassCategory(cat = {"SUI", "Components"})
public final class SUIKeyEventListener extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.SupremeUI.Components.Events.SUIKeyEventListener instance;

    @ExposedMember
    public SUIKeyEventListener(com.calrarel.game01.Engines.Engine.SupremeUI.Components.Events.SUIKeyEventListener instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
