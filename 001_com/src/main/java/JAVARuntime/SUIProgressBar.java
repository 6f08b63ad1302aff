/*
 * Wraps the engine progress bar, registers itself on it when constructed, and forwards setValue to
 * it.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A UI progress bar, as scripts see it.
 */
@ClassCategory(cat = {"SUI", "Components"})
public final class SUIProgressBar extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIProgressBar instance;

    @ExposedMember
    public SUIProgressBar(com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIProgressBar instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }

    /**
     * The direction the bar fills in.
     */
    public enum Mode {
        /**
         * A nested enum of this wrapper; nothing in this class reads it.
         */
        Horizontal, Vertical
    }

    @MethodArgs("value")
    public void setValue(float value) {
        // Forwards the value unchanged; no range is checked here.
        instance.setValue(value);
    }
}
