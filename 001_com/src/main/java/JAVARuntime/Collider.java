/*
 * Exposes an engine collider to scripts, with no members of its own. The constructor stores the
 * collider and links it back to this face.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A collider, as scripts see it.
 */
@ClassCategory(cat = {"Physics", "Components"})
public final class Collider extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.ComponentsV2.Collider.Collider instance;

    @ExposedMember
    public Collider(com.calrarel.game01.Engines.Engine.ComponentsV2.Collider.Collider instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
