/*
 * Script face of the laser-casting prototype component. getHit requests the engine thread, then
 * wraps the engine's last raycast result in a new LaserHit.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A laser cast each frame along its object's forward axis, as scripts see it.
 */
@ClassCategory(cat = {"Prototyping", "Components"})
public final class LaserCasting extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping.LaserCasting instance;

    @ExposedMember
    public LaserCasting(com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping.LaserCasting instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }

    /**
     * What the last cast hit; null when it hit nothing.
     */
    public LaserHit getHit() {
        Thread.requestEngineThread();
        // A new LaserHit on every call, even when the result has not changed.
        return instance.result != null ? new LaserHit(instance.result) : null;
    }
}
