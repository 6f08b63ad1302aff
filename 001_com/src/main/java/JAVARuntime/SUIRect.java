/*
 * Wraps the engine SUIRect. The constructor passes it to Component and registers this wrapper on
 * it, so the two refer to each other.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A UI rect: the position and size its layout gives an object, as scripts see it.
 */
@ClassCategory(cat = {"SUI", "Components"})
public final class SUIRect extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect instance;

    @ExposedMember
    public SUIRect(com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
