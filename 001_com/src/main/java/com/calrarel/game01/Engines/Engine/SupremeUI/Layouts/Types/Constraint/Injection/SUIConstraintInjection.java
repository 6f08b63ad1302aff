/*
 * Holds the constraint-layout settings for one rect: width and height each with a LayoutValue
 * unit, width and height percentages, four margins and four paddings with their own units, a flag
 * for applying padding to itself, four anchors, and inspector editor objects. The apply methods
 * copy one value and its unit into a LayoutSpacing for the caller. The static converters map the
 * anchor enums to and from the JAVARuntime constraint targets by constant name. clone builds an
 * independent copy by passing cloned editors and anchors to the full constructor, then copying the
 * percentages, which that constructor does not take.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection;

import JAVARuntime.SHorizontalConstraintTarget;
import JAVARuntime.SVerticalConstraintTarget;

import inspector.InspectorField;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Objects.HorizontalSUIAnchorObject;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Objects.VerticalSUIAnchorObject;

import layout.LayoutData.LayoutValue;
import layout.LayoutSpacing;

public class SUIConstraintInjection extends SUILayoutInjection {
    /**
     * Passed to the base constructor so the serialized type member matches the name fromJson
     * checks when it picks this class.
     */
    public static final String TYPE_NAME = "SUIConstraintInjection";

    /**
     * Width and height default to 100 DIP, and every margin and padding defaults to 0 DIP. These
     * values stay in effect when only the no-arg constructor runs and nothing assigns them
     * afterwards.
     */
    @InspectorField
    public int width = 100;
    @InspectorField
    public LayoutValue widthUnitType = LayoutValue.DIP;

    @InspectorField
    public int height = 100;
    @InspectorField
    public LayoutValue heightUnitType = LayoutValue.DIP;

    @InspectorField
    public InspectorEditor sizeEditor = new InspectorEditor();

    /**
     * Set only by field assignment or deserialization; neither constructor takes them, which is
     * why clone copies them separately.
     */
    @InspectorField
    public float widthPercentage = 1f;
    @InspectorField
    public float heightPercentage = 1f;

    @InspectorField
    public int leftMargin = 0;
    @InspectorField
    public LayoutValue leftMarginUnitType = LayoutValue.DIP;
    @InspectorField
    public int topMargin = 0;
    @InspectorField
    public LayoutValue topMarginUnitType = LayoutValue.DIP;
    @InspectorField
    public int rightMargin = 0;
    @InspectorField
    public LayoutValue rightMarginUnitType = LayoutValue.DIP;
    @InspectorField
    public int bottomMargin = 0;
    @InspectorField
    public LayoutValue bottomMarginUnitType = LayoutValue.DIP;

    @InspectorField
    public InspectorEditor marginEditor = new InspectorEditor();

    @InspectorField
    public int leftPadding = 0;
    @InspectorField
    public LayoutValue leftPaddingUnitType = LayoutValue.DIP;
    @InspectorField
    public int topPadding = 0;
    @InspectorField
    public LayoutValue topPaddingUnitType = LayoutValue.DIP;
    @InspectorField
    public int rightPadding = 0;
    @InspectorField
    public LayoutValue rightPaddingUnitType = LayoutValue.DIP;
    @InspectorField
    public int bottomPadding = 0;
    @InspectorField
    public LayoutValue bottomPaddingUnitType = LayoutValue.DIP;

    /**
     * Returned by isPaddingApplied; the padding apply methods write their values whether or not
     * this is set.
     */
    @InspectorField
    public boolean applyPaddingSelf = false;

    @InspectorField
    public InspectorEditor paddingEditor = new InspectorEditor();

    /**
     * Each instance creates its own anchor objects, and the full constructor replaces them with
     * the objects it is given. resetAnchors calls reset on all four.
     */
    @InspectorField
    public HorizontalSUIAnchorObject leftAnchor = new HorizontalSUIAnchorObject();
    @InspectorField
    public VerticalSUIAnchorObject topAnchor = new VerticalSUIAnchorObject();
    @InspectorField
    public HorizontalSUIAnchorObject rightAnchor = new HorizontalSUIAnchorObject();
    @InspectorField
    public VerticalSUIAnchorObject bottomAnchor = new VerticalSUIAnchorObject();

    @InspectorField
    public InspectorEditor anchorEditor = new InspectorEditor();

    /**
     * Leaves every field at its declared default and records the type name. Gson can use a no-arg
     * constructor like this one, so members absent from the JSON keep those defaults.
     */
    public SUIConstraintInjection() {
        super(TYPE_NAME);
    }

    public SUIConstraintInjection(
            int width,
            LayoutValue widthUnitType,
            int height,
            LayoutValue heightUnitType,
            final InspectorEditor sizeEditor,
            int leftMargin,
            LayoutValue leftMarginUnitType,
            int topMargin,
            LayoutValue topMarginUnitType,
            int rightMargin,
            LayoutValue rightMarginUnitType,
            int bottomMargin,
            LayoutValue bottomMarginUnitType,
            final InspectorEditor marginEditor,
            int leftPadding,
            LayoutValue leftPaddingUnitType,
            int topPadding,
            LayoutValue topPaddingUnitType,
            int rightPadding,
            LayoutValue rightPaddingUnitType,
            int bottomPadding,
            LayoutValue bottomPaddingUnitType,
            boolean applyPaddingSelf,
            final InspectorEditor paddingEditor,
            final HorizontalSUIAnchorObject leftAnchor,
            final VerticalSUIAnchorObject topAnchor,
            final HorizontalSUIAnchorObject rightAnchor,
            final VerticalSUIAnchorObject bottomAnchor,
            final InspectorEditor anchorEditor
    ) {
        // Every object argument is stored as given, not copied. The caller and this instance
        // therefore share editors and anchors unless clones are passed, as clone does.
        super(TYPE_NAME);
        this.width = width;
        this.widthUnitType = widthUnitType;
        this.height = height;
        this.heightUnitType = heightUnitType;
        this.sizeEditor = sizeEditor;
        this.leftMargin = leftMargin;
        this.leftMarginUnitType = leftMarginUnitType;
        this.topMargin = topMargin;
        this.topMarginUnitType = topMarginUnitType;
        this.rightMargin = rightMargin;
        this.rightMarginUnitType = rightMarginUnitType;
        this.bottomMargin = bottomMargin;
        this.bottomMarginUnitType = bottomMarginUnitType;
        this.marginEditor = marginEditor;
        this.leftPadding = leftPadding;
        this.leftPaddingUnitType = leftPaddingUnitType;
        this.topPadding = topPadding;
        this.topPaddingUnitType = topPaddingUnitType;
        this.rightPadding = rightPadding;
        this.rightPaddingUnitType = rightPaddingUnitType;
        this.bottomPadding = bottomPadding;
        this.bottomPaddingUnitType = bottomPaddingUnitType;
        this.applyPaddingSelf = applyPaddingSelf;
        this.paddingEditor = paddingEditor;
        this.leftAnchor = leftAnchor;
        this.topAnchor = topAnchor;
        this.rightAnchor = rightAnchor;
        this.bottomAnchor = bottomAnchor;
        this.anchorEditor = anchorEditor;
    }

    /**
     * Each converter calls valueOf with the other enum's constant name, so both enums must keep
     * the same constant names. A name missing on the other side makes valueOf throw
     * IllegalArgumentException, and a null argument throws NullPointerException at toString. For
     * example, ToLeftOf looks up the target constant named ToLeftOf.
     */
    public static HorizontalAnchorType toHorizontalAnchorType(SHorizontalConstraintTarget value) {
        return HorizontalAnchorType.valueOf(value.toString());
    }

    public static VerticalAnchorType toVerticalAnchorType(SVerticalConstraintTarget value) {
        return VerticalAnchorType.valueOf(value.toString());
    }

    public static SHorizontalConstraintTarget toHorizontalTarget(HorizontalAnchorType value) {
        return SHorizontalConstraintTarget.valueOf(value.toString());
    }

    public static SVerticalConstraintTarget toVerticalTarget(VerticalAnchorType value) {
        return SVerticalConstraintTarget.valueOf(value.toString());
    }

    /**
     * Plain reads of the percentage fields; nothing in this class applies them to width or height.
     */
    public float getWidthPercentage() {
        return widthPercentage;
    }

    public float getHeightPercentage() {
        return heightPercentage;
    }

    /**
     * A null argument yields a new LayoutSpacing. Otherwise the given instance is overwritten and
     * returned. The other margin and padding methods follow the same rule.
     */
    public LayoutSpacing applyLeftMargin(LayoutSpacing spacing) {
        if (spacing == null) {
            spacing = new LayoutSpacing();
        }
        spacing.set(leftMargin, leftMarginUnitType);
        return spacing;
    }

    public LayoutSpacing applyTopMargin(LayoutSpacing spacing) {
        if (spacing == null) {
            spacing = new LayoutSpacing();
        }
        spacing.set(topMargin, topMarginUnitType);
        return spacing;
    }

    public LayoutSpacing applyRightMargin(LayoutSpacing spacing) {
        if (spacing == null) {
            spacing = new LayoutSpacing();
        }
        spacing.set(rightMargin, rightMarginUnitType);
        return spacing;
    }

    @Override
    public boolean isPaddingApplied() {
        return this.applyPaddingSelf;
    }

    @Override
    public SUILayoutInjection clone() {
        // Editors and anchors are cloned so that edits to the copy do not reach this instance. The
        // int, float and boolean values and the LayoutValue references are passed directly.
        SUIConstraintInjection copy = new SUIConstraintInjection(
                this.width, this.widthUnitType, this.height, this.heightUnitType, this.sizeEditor.clone(),
                this.leftMargin, this.leftMarginUnitType, this.topMargin, this.topMarginUnitType,
                this.rightMargin, this.rightMarginUnitType, this.bottomMargin, this.bottomMarginUnitType,
                this.marginEditor.clone(), this.leftPadding, this.leftPaddingUnitType, this.topPadding,
                this.topPaddingUnitType, this.rightPadding, this.rightPaddingUnitType, this.bottomPadding,
                this.bottomPaddingUnitType, this.applyPaddingSelf, this.paddingEditor.clone(),
                this.leftAnchor.clone(), this.topAnchor.clone(), this.rightAnchor.clone(),
                this.bottomAnchor.clone(), this.anchorEditor.clone()
        );
        // Set after construction because the full constructor has no parameters for the
        // percentages. Without these lines the copy would fall back to the default of 1f.
        copy.widthPercentage = this.widthPercentage;
        copy.heightPercentage = this.heightPercentage;
        return copy;
    }

    public LayoutSpacing applyBottomMargin(LayoutSpacing spacing) {
        if (spacing == null) {
            spacing = new LayoutSpacing();
        }
        spacing.set(bottomMargin, bottomMarginUnitType);
        return spacing;
    }


    /**
     * Unlike the margin and padding methods, applyWidth and applyHeight create no new instance, so
     * spacing must not be null.
     */
    public LayoutSpacing applyWidth(LayoutSpacing spacing) {
        spacing.set(width, widthUnitType);
        return spacing;
    }

    public LayoutSpacing applyHeight(LayoutSpacing spacing) {
        spacing.set(height, heightUnitType);
        return spacing;
    }

    @Override
    public LayoutSpacing applyLeftPadding(LayoutSpacing spacing) {
        if (spacing == null) {
            spacing = new LayoutSpacing();
        }
        // Unlike the margin methods, which have no base counterpart, the padding methods override
        // the base versions. Callers holding only a SUILayoutInjection therefore reach these.
        spacing.set(leftPadding, leftPaddingUnitType);
        return spacing;
    }

    @Override
    public LayoutSpacing applyTopPadding(LayoutSpacing spacing) {
        if (spacing == null) {
            spacing = new LayoutSpacing();
        }
        spacing.set(topPadding, topPaddingUnitType);
        return spacing;
    }

    @Override
    public LayoutSpacing applyRightPadding(LayoutSpacing spacing) {
        if (spacing == null) {
            spacing = new LayoutSpacing();
        }
        spacing.set(rightPadding, rightPaddingUnitType);
        return spacing;
    }

    @Override
    public LayoutSpacing applyBottomPadding(LayoutSpacing spacing) {
        if (spacing == null) {
            spacing = new LayoutSpacing();
        }
        spacing.set(bottomPadding, bottomPaddingUnitType);
        return spacing;
    }

    @Override
    public Class getInjectionClass() {
        return SUIConstraintInjection.class;
    }

    @Override
    public void resetAnchors() {
        // The base version is empty; the four anchors are then reset in left, top, right, bottom
        // order.
        super.resetAnchors();
        leftAnchor.reset();
        topAnchor.reset();
        rightAnchor.reset();
        bottomAnchor.reset();
    }

    public enum VerticalAnchorType {
        Unfixed, ToTopOf, ToBottomOf;

        /**
         * Returns a new array on each call, in declaration order, so callers may change it freely;
         * Unfixed sits at index 0.
         */
        public static VerticalAnchorType[] getValues() {
            return new VerticalAnchorType[]{Unfixed, ToTopOf, ToBottomOf};
        }
    }

    public enum HorizontalAnchorType {
        Unfixed, ToLeftOf, ToRightOf;

        /**
         * Same pattern as VerticalAnchorType.getValues, with ToLeftOf at index 1 and ToRightOf at
         * index 2.
         */
        public static HorizontalAnchorType[] getValues() {
            return new HorizontalAnchorType[]{Unfixed, ToLeftOf, ToRightOf};
        }
    }
}
