/*
 * Wraps the engine driving wheel. The constructor passes it to Component, keeps it, and registers
 * this wrapper on it so the two point at each other.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * An on-screen driving wheel, as scripts see it.
 */
@ClassCategory(cat = {"SUI", "Components"})
public final class SUIDrivingWheel extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIDrivingWheel instance;

    @ExposedMember
    public SUIDrivingWheel(com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIDrivingWheel instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
