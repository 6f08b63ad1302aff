/*
 * Wraps the engine joystick. Construction hands it to Component and registers this wrapper on it,
 * so the engine side can reach the script side.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * An on-screen joystick, as scripts see it.
 */
@ClassCategory(cat = {"SUI", "Components"})
public final class SUIJoystick extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIJoystick instance;

    @ExposedMember
    public SUIJoystick(com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIJoystick instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
