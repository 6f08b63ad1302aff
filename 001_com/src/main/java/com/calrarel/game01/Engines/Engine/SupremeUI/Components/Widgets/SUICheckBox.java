/*
 * A checkbox widget on a rect that keeps a boolean checked state and draws a checked or unchecked
 * image entry for it. Each onUpdate passes the rect and toggleListener to the event entry, so
 * checked flips when a touch ends inside the entry's bounds. It then refreshes both images and
 * sets their visibility from checked and the live press state. While a press is in progress, both
 * images are hidden, but getDisplayImage returns the image of the opposite state as a preview of
 * the toggle. When rect is null, the event entry is reset instead. checked is shared by the
 * listener, the images, getDisplayImage and clone.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets;

import JAVARuntime.Component;

import app.components.ComponentFilter;
import app.components.RequiredComponentBehavior;
import app.ui.layout.InputHandler;
import app.ui.layout.PhaseListener;
import app.ui.layout.RectComponent;
import app.ui.layout.SourceProvider;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.calrarel.game01.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntry;
import com.calrarel.game01.Engines.Engine.SupremeUI.ComponentExtras.SUIImageEntry;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

import display.DisplayableComponent;

import inspector.InspectorField;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import rendering.DisplayImage;

import textures.FileTexture;

import engine.EngineDispatcher;

import input.Touch;

public class SUICheckBox extends RectComponent implements DisplayableComponent {
    public static final String typeName = "SUICheckBox";
    public static final Class<?> componentClass = SUICheckBox.class;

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

    @InspectorField
    public InspectorEditor onUncheckEditor = new InspectorEditor();
    public Component runtimeComponent;

    @InspectorField
    public InspectorEditor onCheckEditor = new InspectorEditor();
    @InspectorField
    public boolean checked=false;
    @InspectorField
    public InspectorEditor eventEditor = new InspectorEditor();
    public boolean rendered = false;
    /**
     * Both providers read the dispatcher's current theme on every getSource call, so theme changes
     * appear at the next image update.
     */
    public final SourceProvider checkedColorSource =new SourceProvider() {
        @Override
        public FileTexture getSource() {
            return EngineDispatcher.getInstance().getTheme().getCheckedTexture();
        }
    };
    public final SourceProvider uncheckedColorSource =new SourceProvider() {
        @Override
        public FileTexture getSource() {
            return EngineDispatcher.getInstance().getTheme().getUncheckedTexture();
        }
    };

    // Toggles the checked state when a gesture ends inside the event area
    public final PhaseListener toggleListener=new PhaseListener() {
        @Override
        public void onStart(Touch touch, int pointerId, InputHandler handler) {

        }
        @Override
        public void onEnd(Touch touch, int pointerId, InputHandler handler) {
            // The bounds are read at the moment the touch ends, so a drag that leaves the area
            // cancels the toggle.
            if (handler.isInside(eventEntry.getX(), eventEntry.getY(), eventEntry.getWidth(), eventEntry.getHeight(), touch)){
                // Flips `checked`, but only when the touch ends inside the event entry's current
                // bounds.
                checked^=true;
            }
        }
    };

    /**
     * Returned by getRectReference, so this component requires an SUIRect on its object.
     */
    public final ComponentFilter rectReference = new RequiredComponentBehavior(SUIRect.class, typeName, "SUIRect");
    @InspectorField
    public final SUIImageEntry onCheckedImage;
    @InspectorField
    public final SUIImageEntry onUncheckedImage;
    @InspectorField
    public final SUIEventEntry eventEntry;


    /**
     * Unlike the button, the default entries get no border or tint here.
     */
    public SUICheckBox() {
        super(typeName);
        onCheckedImage = new SUIImageEntry();
        onUncheckedImage = new SUIImageEntry();
        eventEntry = new SUIEventEntry();
    }

    /**
     * The unchecked image comes first in the parameter list; clone() keeps that order.
     */
    public SUICheckBox(SUIImageEntry onUncheckedImage, SUIImageEntry onCheckedImage, SUIEventEntry eventEntry) {
        super(typeName);
        this.onUncheckedImage = onUncheckedImage;
        this.onCheckedImage = onCheckedImage;
        this.eventEntry = eventEntry;
    }

    @Override
    public void onRectReady(GameObject gameObject, boolean editing) {
        super.onRectReady(gameObject, editing);
        if (rect != null) {
            onUncheckedImage.update(rect, uncheckedColorSource);
            onCheckedImage.update(rect, checkedColorSource);
        }
    }

    @Override
    public String getName() {
        return typeName;
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.SUICheckBox;
    }

    public SUIEventEntry getEventEntry() {
        return this.eventEntry;
    }

    public SUIImageEntry getOnCheckedImage() {
        return this.onCheckedImage;
    }

    public SUIImageEntry getOnUncheckedImage() {
        return this.onUncheckedImage;
    }



    public void setChecked(boolean value){
        this.checked=value;
    }

    @Override
    public DisplayImage getDisplayImage(int maskIndex) {
        return ((eventEntry.isPressed()?!checked:checked)?
                onCheckedImage:onUncheckedImage)
                .getImage();
    }

    @Override
    public boolean isActive() {
        return rendered;
    }

    @Override
    public void reset() {
        rendered=false;
    }

    @Override
    public int getChildCount() {
        return 1;
    }

    @Override
    public void onUpdate(GameObject gameObject, boolean editing) {
        super.onUpdate(gameObject, editing);
        if (rect != null) {
            // The listener is handed over on every update; the event entry is the one that calls
            // onEnd.
            this.eventEntry.update(rect,toggleListener);

            onUncheckedImage.update(rect,uncheckedColorSource);
            // Both images are hidden while pressed; neither setVisible call can be true then.
            onUncheckedImage.setVisible((!checked&&!eventEntry.isPressed()));

            onCheckedImage.update(rect,checkedColorSource);
            onCheckedImage.setVisible((checked&&!eventEntry.isPressed()));
            rendered=true;
        } else
            this.eventEntry.reset();
    }

    public boolean isChecked(){
        return this.checked;
    }

    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component clone() {
        // The arguments are given in the constructor's order (unchecked, checked); checked is then
        // copied so the clone keeps its state.
        SUICheckBox box = new SUICheckBox(onUncheckedImage.clone(), onCheckedImage.clone(),eventEntry.clone());
        box.checked = checked;
        return box;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        eventEntry.reset();
    }

    @Override
    public ComponentFilter getRectReference() {
        return rectReference;
    }

    @Override
    public void setRuntimeComponent(Component component) {
        this.runtimeComponent = component;
    }

    @Override
    public Component getRuntimeComponent() {
        if (this.runtimeComponent==null){
            this.runtimeComponent=new JAVARuntime.SUICheckBox(this);
        }
        return this.runtimeComponent;
    }
}
