/*
 * Wraps the engine scroll view. The constructor hands it to Component and registers this wrapper
 * on it, linking the two both ways.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A UI scroll view, as scripts see it.
 */
@ClassCategory(cat = {"SUI", "Components"})
public final class SUIScrollView extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.SupremeUI.Components.Layouts.SUIScrollView instance;

    @ExposedMember
    public SUIScrollView(com.calrarel.game01.Engines.Engine.SupremeUI.Components.Layouts.SUIScrollView instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
