/*
 * Wraps the engine circular progress bar. Construction hands it to Component, then registers this
 * wrapper on it, so the engine side can reach it.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A circular UI progress bar, as scripts see it.
 */
@ClassCategory(cat = {"SUI", "Components"})
public final class SUICircularProgressBar extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUICircularProgressBar instance;

    @ExposedMember
    public SUICircularProgressBar(com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUICircularProgressBar instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
