/*
 * Wraps the engine slide area. Construction passes it to Component, keeps it, and registers this
 * wrapper on it so each side reaches the other.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A UI rect that turns finger slides into a named axis, as scripts see it.
 */
@ClassCategory(cat = {"SUI", "Components"})
public final class SUISlideArea extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.SupremeUI.Components.Events.SUISlideArea instance;

    @ExposedMember
    public SUISlideArea(com.calrarel.game01.Engines.Engine.SupremeUI.Components.Events.SUISlideArea instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
