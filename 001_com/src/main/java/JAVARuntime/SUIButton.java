/*
 * Wraps the engine SUIButton and registers itself on it when constructed. isDown only forwards to
 * the engine widget, so it returns whatever that widget holds when the call is made.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A UI button, as scripts see it.
 */
@ClassCategory(cat = {"SUI", "Components"})
public final class SUIButton extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIButton instance;

    @ExposedMember
    public SUIButton(com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIButton instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }

    /**
     * True on the frame the button was pressed.
     */
    public boolean isDown() {
        return instance.isDown();
    }
}
