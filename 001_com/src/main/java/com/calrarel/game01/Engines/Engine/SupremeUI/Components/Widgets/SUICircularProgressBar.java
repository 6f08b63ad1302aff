/*
 * Drives a circular mask's length and a text label's percentage from the ratio value/maxValue.
 * Each onUpdate, when a rect exists, finds the target components through resolveChild, from child
 * 0, child 1 or an explicit reference as chosen by a ChildSlot. The results are cached in
 * maskComponent and textComponent. The mask gets the clamped ratio times maskMaxLength, and the
 * text gets the truncated percent followed by "%". The mask's smooth value widens the range that
 * ratio may reach. setMask and setText turn off each half separately.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets;

import JAVARuntime.Component;

import app.components.ComponentFilter;
import app.components.RequiredComponentBehavior;
import app.ui.layout.RectComponent;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Mask.SUICircularMask;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

import inspector.InspectorField;

import math.MathUtils;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import utils.ObjectUtils;

import com.calrarel.game01.Engines.Engine.ComponentUtils.ObjectReference;

public class SUICircularProgressBar extends RectComponent {
    public static final String typeName = "SUICircularProgressBar";
    public static final Class<?> componentClass = SUICircularProgressBar.class;

    static {
        // Registers a descriptor when the class loads, mapping typeName to this class in the
        // component registry.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return typeName;
            }

            @Override
            public Class<?> getComponentClass() {
                return componentClass;
            }
        });
    }

    public Component runtimeComponent;

    /**
     * Chooses where resolveChild looks: the first child, the second child, or the matching
     * ObjectReference for Other.
     */
    public enum ChildSlot {
        Child0,
        Child1,
        Other;

        public static ChildSlot[] getValuesCopy() {
            // Returns a new array on each call, so callers can change it without side effects.
            return new ChildSlot[]{Child0, Child1, Other};
        }
    }

    @InspectorField
    public ChildSlot mask=ChildSlot.Child0;
    @InspectorField
    public ChildSlot text=ChildSlot.Child1;
    /**
     * With the defaults, 50 of 100 shows 50%.
     */
    @InspectorField
    public float value = 50;
    @InspectorField
    public float maxValue = 100;
    /**
     * Mask length at a ratio of 1; values above 1 are reachable up to getSmoothSpan().
     */
    @InspectorField
    public float maskMaxLength = 360;
    @InspectorField
    public boolean setText = true;
    @InspectorField
    public boolean setMask = true;

    /**
     * Cached between updates by resolveChild and replaced when the slot's target changes.
     */
    public SUICircularMask maskComponent;
    public SUIText textComponent;

    public final ComponentFilter rectReference = new RequiredComponentBehavior(SUIRect.class, typeName, "SUIRect");
    @InspectorField
    public final ObjectReference maskReference;
    @InspectorField
    public final ObjectReference textReference;

    public SUICircularProgressBar() {
        super(typeName);
        maskReference = new ObjectReference();
        textReference = new ObjectReference();
    }

    /**
     * The text slot is not a parameter; clone() sets it after construction.
     */
    public SUICircularProgressBar(ChildSlot mask, ObjectReference maskReference, ObjectReference textReference, float value, float maxValue, float maskMaxLength, boolean setMask, boolean setText) {
        super(typeName);
        this.mask = mask;
        this.maskReference=maskReference;
        this.textReference = textReference;
        this.value = value;
        this.maxValue = maxValue;
        this.maskMaxLength = maskMaxLength;
        this.setMask=setMask;
        this.setText=setText;
    }

    @Override
    public String getName() {
        return typeName;
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.SUICircularProgressBar;
    }

    /**
     * Equals 1 + 2 × smooth/360. For example, smooth 36 gives 0.1 + 1 + 0.1 = 1.2.
     */
    public final float getSmoothSpan() {
        return getNormalizedSmooth() + 1f + getNormalizedSmooth();
    }

    public final float getNormalizedSmooth() {
        // Zero until a mask has been resolved, so the first update before resolution adds no
        // smoothing.
        return maskComponent != null ? maskComponent.smooth / 360f : 0f;
    }

    public boolean isSetText() {
        return setText;
    }

    public void setSetMask(boolean setMask) {
        this.setMask = setMask;
    }

    public void setSetText(boolean setText) {
        this.setText = setText;
    }

    // Child0/Child1 take the component from that child of this object; Other uses the explicit reference
    public final <T extends com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component> T resolveChild(com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component cached,ChildSlot slot, ObjectReference componentReference, ComponentType componentType) {
        if (slot == ChildSlot.Child0) {
            if (cached != null) {
                // An invalid cached object, or too few children for the index, discards the cache.
                if (!ObjectUtils.isInvalid(cached.gameObject) && gameObject.getChildCount() > 0) {
                    GameObject current = gameObject.getChild(0);
                    // A null child at that index leaves the cached component in place.
                    if (current != null && cached.gameObject != current)
                        cached = null;
                } else
                    cached = null;
            }
            if (cached == null && gameObject.getChildCount() > 0) {
                var child = gameObject.getChild(0);
                if (child != null) {
                    cached = child.findComponent(componentType);
                }
            }
        } else if (slot == ChildSlot.Child1) {
            if (cached != null) {
                if (!ObjectUtils.isInvalid(cached.gameObject) && gameObject.getChildCount() > 1) {
                    GameObject current = gameObject.getChild(1);
                    if (current != null && cached.gameObject != current)
                        cached = null;
                } else
                    cached = null;
            }
            if (cached == null && gameObject.getChildCount() > 1) {
                var child = gameObject.getChild(1);
                if (child != null) {
                    cached = child.findComponent(componentType);
                }
            }
        } else {
            // Other does no caching: the reference is refreshed and queried on every call, giving
            // null when it points at no object.
            componentReference.update();
            cached = componentReference.getGameObject() == null ? null : componentReference.getComponent(componentType);
        }
        return (T) cached;
    }

    @Override
    public void onDeactivate(GameObject gameObject, boolean editing) {
        super.onDeactivate(gameObject, editing);
    }

    public float getMaskMaxLength() {
        return maskMaxLength;
    }

    public float getMaxValue() {
        return this.maxValue;
    }

    public float getValue() {
        return this.value;
    }

    @Override
    public void onUpdate(GameObject gameObject, boolean editing) {
        super.onUpdate(gameObject, editing);
        if (rect!=null) {
            if (setMask) {
                maskComponent=resolveChild(maskComponent,mask,maskReference,ComponentType.SUICircularMask);
                if (maskComponent != null) {
                    // Trace with value 50, maxValue 100 and smooth 36: 0.5 + 0.05 = 0.55, within
                    // [0, 1.2], so the length is 198. At value 100: 1.05 × 360 = 378. A maxValue
                    // of zero makes the float ratio infinite or NaN before clamping.
                    var normalized = MathUtils.clamp(0f, value / maxValue + getNormalizedSmooth() / 2f, getSmoothSpan());
                    maskComponent.setLength(normalized * maskMaxLength);
                }
            }

            if (setText) {
                textComponent=resolveChild(textComponent,text,textReference,ComponentType.SUIText);
                if (textComponent != null) {
                    var normalized = MathUtils.clamp(0f, value / maxValue, 1f);
                    // The cast truncates, so a ratio of 0.999 shows 99% and only exactly 1 shows
                    // 100%.
                    int percent = (int) (normalized * 100f);
                    textComponent.setText(percent + "%");
                }
            }

        }
    }

    public boolean isSetMask() {
        return setMask;
    }

    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component clone() {
        // The references are cloned and the text slot copied; the cached components are not, so
        // the copy resolves its own.
        SUICircularProgressBar bar = new SUICircularProgressBar(mask,maskReference.clone(),  textReference.clone(), value, maxValue, maskMaxLength,setMask, setText);
        bar.text = text;
        return bar;
    }

    @Override
    public ComponentFilter getRectReference() {
        return rectReference;
    }

    public void setMaskMaxLength(float maskMaxLength) {
        this.maskMaxLength = maskMaxLength;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public void setRuntimeComponent(Component component) {
        this.runtimeComponent = component;
    }

    @Override
    public Component getRuntimeComponent() {
        if (this.runtimeComponent==null){
            this.runtimeComponent=new JAVARuntime.SUICircularProgressBar(this);
        }
        return this.runtimeComponent;
    }
}
