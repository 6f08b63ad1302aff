/*
 * Wraps the engine point-constraint component; the constructor hands it to Component and registers
 * this wrapper on it, so each side reaches the other.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A point joint between two bodies, as scripts see it.
 */
@ClassCategory(cat = {"Physics", "Components"})
public final class PointConstraint extends Component {
    @ExposedMember
    public final transient app.physics.PointConstraintComponent instance;

    @ExposedMember
    public PointConstraint(app.physics.PointConstraintComponent instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
