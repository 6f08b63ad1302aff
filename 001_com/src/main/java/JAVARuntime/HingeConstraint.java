/*
 * Exposes a hinge constraint component to scripts, with no members of its own; the constructor
 * stores it and links it back to this face.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A hinge between two bodies, as scripts see it.
 */
@ClassCategory(cat = {"Physics", "Components"})
public final class HingeConstraint extends Component {
    @ExposedMember
    public final transient app.physics.HingeConstraintComponent instance;

    @ExposedMember
    public HingeConstraint(app.physics.HingeConstraintComponent instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
