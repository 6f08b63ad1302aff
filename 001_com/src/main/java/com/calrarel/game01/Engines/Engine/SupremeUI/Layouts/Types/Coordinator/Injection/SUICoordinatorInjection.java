/*
 * Stores a coordinator child's layout settings: width and height with their units and percentages,
 * four margins, four paddings and a padding-self flag, all editable in the inspector. Layout code
 * reads them by handing in a LayoutSpacing, which the apply*Padding and fill* methods write one
 * value and its unit into and then return. The padding methods and isPaddingApplied override
 * SUILayoutInjection, while the margin and size fillers are declared here. clone copies every
 * setting, including the percentages that the long constructor does not take.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Injection;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;

import inspector.InspectorField;

import layout.LayoutData.LayoutValue;
import layout.LayoutSpacing;

public class SUICoordinatorInjection extends SUILayoutInjection {

    /**
     * Name handed to SUILayoutInjection by both constructors.
     */
    public static final String NAME = "SUICoordinatorInjection";

    /**
     * Sizes, margins and paddings are ints, each paired with a LayoutValue unit field; on a
     * default instance, fillWidth writes 100 in DIP.
     */
    @InspectorField
    public int width = 100;
    @InspectorField
    public LayoutValue widthUnitType = LayoutValue.DIP;

    @InspectorField
    public int height = 100;
    @InspectorField
    public LayoutValue heightUnitType = LayoutValue.DIP;

    /**
     * The three editor fields hold no layout value; clone duplicates each one through its own
     * clone().
     */
    @InspectorField
    public InspectorEditor sizeEditor = new InspectorEditor();

    /**
     * Percentages default to 1 and are read only through the getters below; nothing in this class
     * combines them with width or height.
     */
    @InspectorField
    public float widthPercentage = 1f;
    @InspectorField
    public float heightPercentage = 1f;

    // Margins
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

    // Padding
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
     * Returned unchanged by isPaddingApplied; false unless set in the inspector or through the
     * long constructor.
     */
    @InspectorField
    public boolean applyPaddingSelf = false;

    @InspectorField
    public InspectorEditor paddingEditor = new InspectorEditor();

    /**
     * Leaves every field at its declared default.
     */
    public SUICoordinatorInjection() {
        super(NAME);
    }

    /**
     * Takes every setting except widthPercentage and heightPercentage, and stores the editor
     * references it is given without copying them.
     */
    public SUICoordinatorInjection(int width, LayoutValue widthUnitType, int height, LayoutValue heightUnitType,
                                   InspectorEditor sizeEditor, int leftMargin, LayoutValue leftMarginUnitType,
                                   int topMargin, LayoutValue topMarginUnitType, int rightMargin,
                                   LayoutValue rightMarginUnitType, int bottomMargin, LayoutValue bottomMarginUnitType,
                                   InspectorEditor marginEditor, int leftPadding, LayoutValue leftPaddingUnitType,
                                   int topPadding, LayoutValue topPaddingUnitType, int rightPadding,
                                   LayoutValue rightPaddingUnitType, int bottomPadding, LayoutValue bottomPaddingUnitType,
                                   boolean applyPaddingSelf, InspectorEditor paddingEditor) {
        super(NAME);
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
    }

    @Override
    public LayoutSpacing applyBottomPadding(LayoutSpacing spacing) {
        // A null spacing is replaced by a fresh LayoutSpacing, so callers may pass null and use
        // the returned object; with a non-null argument, the same instance comes back after set.
        if (spacing == null) spacing = new LayoutSpacing();
        spacing.set(bottomPadding, bottomPaddingUnitType);
        return spacing;
    }


    /**
     * The class is named literally here, so a subclass calling this would still get
     * SUICoordinatorInjection.
     */
    @Override
    public Class getInjectionClass() {
        return SUICoordinatorInjection.class;
    }

    @Override
    public LayoutSpacing applyLeftPadding(LayoutSpacing spacing) {
        if (spacing == null) spacing = new LayoutSpacing();
        spacing.set(leftPadding, leftPaddingUnitType);
        return spacing;
    }

    @Override
    public LayoutSpacing applyRightPadding(LayoutSpacing spacing) {
        if (spacing == null) spacing = new LayoutSpacing();
        spacing.set(rightPadding, rightPaddingUnitType);
        return spacing;
    }

    @Override
    public LayoutSpacing applyTopPadding(LayoutSpacing spacing) {
        if (spacing == null) spacing = new LayoutSpacing();
        spacing.set(topPadding, topPaddingUnitType);
        return spacing;
    }


    @Override
    public boolean isPaddingApplied() {
        return applyPaddingSelf;
    }

    @Override
    public SUILayoutInjection clone(){
        // Editors go in as the results of their clone() rather than as the fields themselves,
        // while the plain values and units are passed directly.
        SUICoordinatorInjection clone = new SUICoordinatorInjection(this.width, this.widthUnitType, this.height, this.heightUnitType,
                this.sizeEditor.clone(), this.leftMargin, this.leftMarginUnitType, this.topMargin, this.topMarginUnitType,
                this.rightMargin, this.rightMarginUnitType, this.bottomMargin, this.bottomMarginUnitType,
                this.marginEditor.clone(), this.leftPadding, this.leftPaddingUnitType, this.topPadding, this.topPaddingUnitType,
                this.rightPadding, this.rightPaddingUnitType, this.bottomPadding, this.bottomPaddingUnitType,
                this.applyPaddingSelf, this.paddingEditor.clone());
        // The constructor has no percentage parameters, so without these two lines the copy would
        // fall back to 1f; a widthPercentage of 0.5f, for example, survives only because of this
        // assignment.
        clone.widthPercentage = widthPercentage;
        clone.heightPercentage = heightPercentage;
        return clone;
    }

    /**
     * Margin fillers follow the same null rule as the padding methods: with all defaults,
     * fillBottomMargin(null) returns a new spacing set to 0 in DIP.
     */
    public LayoutSpacing fillBottomMargin(LayoutSpacing spacing) {
        if (spacing == null) spacing = new LayoutSpacing();
        spacing.set(bottomMargin,bottomMarginUnitType);
        return spacing;
    }

    /**
     * Unlike the margin fillers, this calls set on spacing directly, so the caller must pass a
     * non-null LayoutSpacing.
     */
    public LayoutSpacing fillHeight(LayoutSpacing spacing) {
        spacing.set(height,heightUnitType);
        return spacing;
    }

    public float getHeightPercentage() {
        return heightPercentage;
    }

    public LayoutSpacing fillLeftMargin(LayoutSpacing spacing) {
        if (spacing == null) spacing = new LayoutSpacing();
        spacing.set(leftMargin,leftMarginUnitType);
        return spacing;
    }

    public LayoutSpacing fillRightMargin(LayoutSpacing spacing) {
        if (spacing == null) spacing = new LayoutSpacing();
        spacing.set(rightMargin,rightMarginUnitType);
        return spacing;
    }

    public LayoutSpacing fillTopMargin(LayoutSpacing spacing) {
        if (spacing == null) spacing = new LayoutSpacing();
        spacing.set(topMargin,topMarginUnitType);
        return spacing;
    }

    /**
     * Same non-null requirement as fillHeight; with defaults, the spacing ends up holding 100 in
     * DIP.
     */
    public LayoutSpacing fillWidth(LayoutSpacing spacing) {
        spacing.set(width,widthUnitType);
        return spacing;
    }

    public float getWidthPercentage() {
        return widthPercentage;
    }

}
