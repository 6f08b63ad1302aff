/*
 * Wraps an engine sound listener as a runtime component. Both constructor paths end with the
 * engine listener and this wrapper pointing at each other, and getEngineComponent returns that
 * same engine object.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * Represents a sound listener in the scene.
 */
@ClassCategory(cat = {"Sound", "Components"})
public class SoundListener extends Component {
    // Marked transient, so Java's built-in serialization skips this reference.
    @ExposedMember
    public transient com.calrarel.game01.Engines.Engine.ComponentsV2.Sound.SoundListener component;

    public SoundListener() {
        this(new com.calrarel.game01.Engines.Engine.ComponentsV2.Sound.SoundListener());
    }

    @ExposedMember
    public SoundListener(com.calrarel.game01.Engines.Engine.ComponentsV2.Sound.SoundListener comp) {
        super(comp);
        this.component = comp;
        component.setRuntimeComponent(this);
    }

    @Override
    @ExposedMember
    public boolean componentClassMatch(Component first, Component second) {
        // Passes SoundListener.class to the three-argument base check, so the match is made
        // against this type.
        return super.componentClassMatch(first, second, SoundListener.class);
    }

    @Override
    @ExposedMember
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component getEngineComponent() {
        return component;
    }
}
