package JAVARuntime;

import t.ExposedMember;

/**
 * A point joint between two bodies, as scripts see it.
 */
@ClassCategory(cat = {"Physics", "Components"})
public final class PointConstraint extends Component {
    @ExposedMember
    public final transient app.physics3.PointConstraintComponent instance;

    @ExposedMember
    public PointConstraint(app.physics3.PointConstraintComponent instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }
}
