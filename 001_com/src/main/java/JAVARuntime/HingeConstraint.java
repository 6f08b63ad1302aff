package JAVARuntime;

import t.ExposedMember;

/**
 * A hinge between two bodies, as scripts see it.
 */
@ClassCategory(cat = {"Physics", "Components"})
public final class HingeConstraint extends Component {
    @ExposedMember
    public final transient app.physics3.HingeConstraintComponent instance;

    @ExposedMember
    public HingeConstraint(app.physics3.HingeConstraintComponent instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
