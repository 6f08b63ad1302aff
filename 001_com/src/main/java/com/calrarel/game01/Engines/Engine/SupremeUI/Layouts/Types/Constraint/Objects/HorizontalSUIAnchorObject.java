/*
 * Pairs a horizontal anchor type with the guid and GameObject binding that AnchorObject keeps, as
 * a constraint target that can be edited in the inspector. refresh defers to the base class, and
 * clone rebuilds the anchor through the three-argument constructor so the target goes along with
 * the copy.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Objects;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;

import java.io.Serializable;

import layout.AnchorObject;

import keys.ChunkFileKey;

import inspector.InspectorField;

public class HorizontalSUIAnchorObject extends AnchorObject implements Serializable {

    /**
     * Starts as Unfixed, which is what the no-argument constructor leaves in place.
     */
    @InspectorField
    public SUIConstraintInjection.HorizontalAnchorType constraintTarget = SUIConstraintInjection.HorizontalAnchorType.Unfixed;

    public HorizontalSUIAnchorObject() {}

    public HorizontalSUIAnchorObject(SUIConstraintInjection.HorizontalAnchorType constraintTarget,ChunkFileKey guid, GameObject gameObject) {
        super(guid, gameObject);
        this.constraintTarget = constraintTarget;
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public HorizontalSUIAnchorObject clone() {
        // Hands the constructor this anchor's guid and current GameObject alongside the target.
        return new HorizontalSUIAnchorObject(this.constraintTarget,this.guid,this.getGameObject());
    }

    public SUIConstraintInjection.HorizontalAnchorType getConstraintTarget() {
        return constraintTarget;
    }

    public void setConstraintTarget(SUIConstraintInjection.HorizontalAnchorType target) {
        this.constraintTarget = target;
    }

}
