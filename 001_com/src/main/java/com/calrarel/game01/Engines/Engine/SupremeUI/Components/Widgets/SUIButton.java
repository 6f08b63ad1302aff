/*
 * A touch button widget that sits on a rect and shows one of two image entries, depending on
 * whether its event entry reports a press. Each onUpdate refreshes the event entry and both images
 * against the current rect and swaps their visibility. It then derives two one-update edge flags:
 * justPressed on the first update a press is seen, and justReleased on the first update without
 * one. Scripts read these through isDown, isPressed and isUp. When rect is null, the event entry
 * is reset instead and rendered is not set.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets;

import JAVARuntime.Component;

import app.components.ComponentFilter;
import app.components.RequiredComponentBehavior;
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

public class SUIButton extends RectComponent implements DisplayableComponent{
    public static final String typeName = "SUIButton";
    public static final Class<?> componentClass = SUIButton.class;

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
    public InspectorEditor onNormalEditor = new InspectorEditor();
    /**
     * Filled lazily by getRuntimeComponent, or set directly through setRuntimeComponent.
     */
    public Component runtimeComponent;

    @InspectorField
    public InspectorEditor onPressedEditor = new InspectorEditor();
    @InspectorField
    public InspectorEditor eventEditor = new InspectorEditor();
    /**
     * Set true in onUpdate once a rect exists and cleared by reset(); isActive() reports it.
     */
    public boolean rendered = false;
    /**
     * Both providers ask the dispatcher's current theme on every getSource call, so a theme swap
     * shows up on the next image update.
     */
    public final SourceProvider pressedColorSource =new SourceProvider() {
        @Override
        public FileTexture getSource() {
            return EngineDispatcher.getInstance().getTheme().getPressedTexture();
        }
    };
    public final SourceProvider normalColorSource =new SourceProvider() {
        @Override
        public FileTexture getSource() {
            return EngineDispatcher.getInstance().getTheme().getNormalTexture();
        }
    };
    // justPressed/justReleased hold for one update; the latches stop them from firing again until the state flips
    public boolean justPressed = false, pressLatched = false;
    public boolean justReleased = false, releaseLatched = false;

    /**
     * Returned by getRectReference, so this component requires an SUIRect on its object.
     */
    public final ComponentFilter rectReference = new RequiredComponentBehavior(SUIRect.class, typeName, "SUIRect");

    @InspectorField
    public final SUIImageEntry onNormalImage;
    @InspectorField
    public final SUIImageEntry onPressedImage;
    @InspectorField
    public final SUIEventEntry eventEntry;

    /**
     * Defaults: both images get a border of 8, and the pressed image is tinted to 0.8 grey so a
     * press looks darker.
     */
    public SUIButton(){
        super(typeName);
        onNormalImage=new SUIImageEntry();
        onNormalImage.border=8;
        onPressedImage=new SUIImageEntry();
        onPressedImage.color.set(0.8f,0.8f,0.8f);
        onPressedImage.border=8;
        eventEntry = new SUIEventEntry();
    }

    /**
     * The given entry is used as the normal image itself, not a copy, and the pressed image copies
     * its border.
     */
    public SUIButton(SUIImageEntry entry){
        super(typeName);
        onNormalImage=entry;
        onPressedImage=new SUIImageEntry();
        onPressedImage.color.set(0.8f,0.8f,0.8f);
        onPressedImage.border=entry.border;
        eventEntry = new SUIEventEntry();
    }

    /**
     * Stores the three entries as given; clone() passes freshly cloned entries here.
     */
    public SUIButton(SUIImageEntry onNormalImage, SUIImageEntry onPressedImage, SUIEventEntry eventEntry){
        super(typeName);
        this.onNormalImage=onNormalImage;
        this.onPressedImage=onPressedImage;
        this.eventEntry = eventEntry;
    }

    @Override
    public void onRectReady(GameObject gameObject, boolean editing) {
        super.onRectReady(gameObject, editing);
        if (rect!=null){
            onNormalImage.update(rect,normalColorSource);
            onPressedImage.update(rect,pressedColorSource);
        }
    }

    @Override
    public String getName() {
        return typeName;
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.SUIButton;
    }


    public SUIEventEntry getEventEntry() {
        return this.eventEntry;
    }

    public SUIImageEntry getOnNormalImage() {
        return this.onNormalImage;
    }

    public SUIImageEntry getOnPressedImage() {
        return this.onPressedImage;
    }

    @Override
    public DisplayImage getDisplayImage(int maskIndex) {
        return (eventEntry.isPressed()?
                onPressedImage:onNormalImage)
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
    public void onDeactivate(GameObject gameObject, boolean editing) {
        super.onDeactivate(gameObject, editing);
        this.eventEntry.reset();
        if (justPressed) {
            justPressed = false;
            pressLatched=false;
        }
        if (justReleased) {
            justReleased = false;
            releaseLatched=false;
        }
    }

    @Override
    public void onUpdate(GameObject gameObject, boolean editing) {
        super.onUpdate(gameObject, editing);
        // Clearing at the top means a flag raised at the end of one update stays readable only
        // until the next onUpdate starts.
        if (justPressed)
            justPressed = false;
        if (justReleased) {
            justReleased = false;
        }
        if (rect != null) {
            // No listener is passed; the button is polled through eventEntry.isPressed() instead
            // of reacting to touch phases.
            this.eventEntry.update(rect,null);

            onNormalImage.update(rect,normalColorSource);
            onNormalImage.setVisible(!eventEntry.isPressed());

            onPressedImage.update(rect,pressedColorSource);
            onPressedImage.setVisible(eventEntry.isPressed());

            rendered=true;

            // Trace: update 1 pressed gives justPressed true and pressLatched true; update 2 still
            // pressed clears justPressed and the latch blocks it; update 3 released clears
            // pressLatched and raises justReleased once. On the very first update with no press,
            // releaseLatched is still false, so justReleased is raised once.
            if (eventEntry.isPressed()) {
                // Pressing clears the release latch, so the next release raises justReleased again.
                releaseLatched=false;
                if (!justPressed&&!pressLatched) {
                    justPressed = true;
                    pressLatched=true;
                }
            } else {
                pressLatched=false;
                if (!justReleased&&!releaseLatched) {
                    justReleased = true;
                    releaseLatched=true;
                }
            }
        } else
            this.eventEntry.reset();
    }

    /**
     * True only during the single update after a press began.
     */
    public boolean isDown() {
        return justPressed;
    }

    public boolean isPressed(){
        return eventEntry.isPressed();
    }

    /**
     * True only during the single update after a press ended.
     */
    public boolean isUp() {
        return justReleased;
    }

    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component clone() {
        return new SUIButton(onNormalImage.clone(),onPressedImage.clone(),eventEntry.clone());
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
            this.runtimeComponent=new JAVARuntime.SUIButton(this);
        }
        return this.runtimeComponent;
    }


}
