/*
 * Turns presses on its rectangle into the state of a named input key. Each onUpdate resolves the
 * key from keyName, refreshes the event entry from the rect, derives one-update down and up edges
 * using the wasDown and wasUp flags, then writes pressed, down and up into the key. While the
 * component is disabled, disabledUpdate resets the entry and releases the key once, guarded by
 * keyApplied, which onUpdate re-arms. A static block registers the class under NAME when the class
 * is initialised.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.Components.Events;

import JAVARuntime.Component;

import app.components.ComponentFilter;
import app.components.RequiredComponentBehavior;

import events.InputEvent;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.calrarel.game01.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntry;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Input.VOS.Key;

import inspector.InspectorField;

import registry.ComponentRegistry;
import registry.ComponentDescriptor;

import input.KeyInput;

import app.ui.layout.RectComponent;

import layout.LayoutState;

import keys.ChunkFileKey;

public class SUIKeyEventListener extends RectComponent {

    public static final String NAME = "SUIKeyEventListener";
    public static final Class CLASS_REF = SUIKeyEventListener.class;
    /**
     * Cached lookup result for keyName. onUpdate drops it when it stops matching the name and
     * looks it up again.
     */
    public Key key;

    @InspectorField
    private ChunkFileKey keyName = new ChunkFileKey("keyName");
    @InspectorField
    public SUIEventEntry eventEntry = new SUIEventEntry();


    @InspectorField
    public InspectorEditor eventEditor = new InspectorEditor();


    /**
     * down and up are true for only one update after the press state changes. wasDown and wasUp
     * record that the edge was already reported, so it is not raised again while the state holds.
     */
    public boolean down = false;
    public boolean wasDown = false;
    public boolean up = false;
    public boolean wasUp = false;





    /**
     * Declares that this component needs an SUIRect on the same object.
     */
    public final ComponentFilter typeInfo = new RequiredComponentBehavior(SUIRect.class, NAME, "SUIRect");

    public final InputEvent pressBounds = new InputEvent();
    public final InputEvent containerBounds = new InputEvent();
    public final Vector2 position = new Vector2();
    public final LayoutState pointer = new LayoutState();
    public boolean keyApplied = false;

    public Component component;

    static {

        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return CLASS_REF;
            }
            @Override
            public String getComponentName() {
                return NAME;
            }
        });

    }

    public SUIKeyEventListener() {
        super(NAME);
    }

    public SUIKeyEventListener(String keyName) {
        super(NAME);
        this.keyName = new ChunkFileKey(keyName);
    }

    public SUIKeyEventListener(String keyName, SUIEventEntry eventEntry) {
        super(NAME);
        this.keyName = new ChunkFileKey(keyName);
        this.eventEntry = eventEntry;
    }

    public SUIKeyEventListener(ChunkFileKey keyName) {
        super(NAME);
        this.keyName = keyName;
    }

    public SUIKeyEventListener(ChunkFileKey keyName, SUIEventEntry eventEntry) {
        super(NAME);
        this.keyName = keyName;
        this.eventEntry = eventEntry;
    }

    @Override
    public String getTypeName() {
        return NAME;
    }

    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType getComponentType() {
        return com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType.SUIKeyEventListener;
    }

    public SUIEventEntry getEventEntry() {
        return eventEntry;
    }


    public Key getKey() {
        return key;
    }

    /**
     * Returns a copy so callers cannot alter the stored key name; null after setKey(null).
     */
    public ChunkFileKey getKeyName() {
        return ChunkFileKey.copy(keyName);
    }

    /**
     * The bounds' y is flipped against the container height. For example, container height 100,
     * bounds y 10 and height 20 give y = 70, so point.y must lie in 70..90.
     */
    public final boolean containsPoint(InputEvent bounds, Vector2 point) {

        float y = (containerBounds.height - bounds.y) - bounds.height;
        return point.x >= bounds.x && point.x <= bounds.x + bounds.width &&
                point.y >= y && point.y <= y + bounds.height;
    }

    /**
     * Keeps keyName in step with the key, so onUpdate's match check keeps it. With null, both are
     * cleared and onUpdate stops looking a key up.
     */
    public void setKey(Key key) {
        this.keyName = key != null ? new ChunkFileKey(key.getName()) : null;
        this.key = key;
    }

    public void setKeyNameValue(ChunkFileKey keyName) {
        this.keyName = new ChunkFileKey(keyName);
    }


    /**
     * Runs each frame while disabled. The keyApplied latch lets the key release run only once
     * between updates. onUpdate clears the latch again.
     */
    @Override
    public void disabledUpdate( GameObject entity, boolean editing) {
        super.disabledUpdate(entity, editing);
        eventEntry.reset();
        if(!keyApplied ){
            if(key != null){
                key.setPressed(false);
                key.setDown(false);
                // Passes the up edge left from the last enabled update before the flags are
                // cleared below; pressed and down are forced off.
                key.setUp(up);
            }
            keyApplied = true;
        }

        // Clearing both flags here lets the first update after re-enabling report a fresh edge.
        if (down) {
            down = false;
            wasDown = false;
        }

        if (up) {
            up = false;
            wasUp = false;
        }


    }



    @Override
    public void onUpdate( GameObject entity, boolean editing) {
        super.onUpdate(entity, editing);

        if(keyName == null || keyName.isBlank()){key = null;}

        // Drop the cached key when it no longer matches the configured name
        if (key != null) {
            boolean matches = false;
            if (keyName != null && !keyName.isBlank()) {
                try {
                    // An exception from matches is printed and counts as no match, so the key is
                    // dropped and looked up again below.
                    matches = key.matches(keyName.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!matches) {
                key = null;
            }
        }

        if (key == null && keyName != null && !keyName.isBlank()) {
            // findKey may find nothing. The lookup then repeats on each update while the name
            // stays non-blank.
            key = KeyInput.findKey(keyName.toString());
        }

        // Edges from the previous update are cleared before the new state is computed.
        if(down){down = false;}
        if(up){up = false;}
        if(rect != null){
            // Without a rect, the entry is reset so it reads as not pressed.
            eventEntry.update(rect, null);
        }
        else{
            eventEntry.reset();
        }
        // Trace of a press held over two updates and then released. The first update sets down and
        // wasDown. On the second, down is cleared and wasDown blocks a repeat. On release, wasDown
        // is cleared and up and wasUp are set, and on the following update up is cleared while
        // wasUp blocks a repeat.
        if(eventEntry.isPressed()){

            wasUp = false;
            if(!down && !wasDown){
                down = true;
                wasDown = true;
            }
        }
        else{
            wasDown = false;
            if(!up && !wasUp){
                up = true;
                wasUp = true;
            }
        }

        // Written after the edges are computed, so the key sees this update's values.
        if(key != null){
            key.setPressed(isPressed());
            key.setDown(isDown());
            key.setUp(isUp());
        }

        // Re-arms the key release in disabledUpdate.
        keyApplied = false;
    }

    public boolean isDown() {
        return down;
    }

    public boolean isPressed() {
        return eventEntry.isPressed();
    }

    public boolean isUp() {
        return up;
    }

    /**
     * Copies only keyName and the event entry. The key, the flags and the runtime component start
     * fresh, and the key is found on the copy's first update.
     */
    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component clone() {
        SUIKeyEventListener copy = new SUIKeyEventListener();
        copy.keyName = ChunkFileKey.copy(keyName);
        copy.eventEntry = eventEntry.clone();
        return copy;
    }

    /**
     * Releases all three key states. Clearing wasUp lets a fresh up edge fire on the first update
     * after reattachment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(key != null){
            key.setPressed(false);
            key.setDown(false);
            key.setUp(false);
        }
        eventEntry.reset();
        wasUp = false;
    }

    @Override
    public ComponentFilter getTypeInfo() {
        return typeInfo;
    }

    public void setKeyName(String keyName) {
        this.keyName = new ChunkFileKey(keyName);
    }


    @Override
    public void setRuntimeComponent(Component component) {

        this.component = component;
    }

    /**
     * The runtime wrapper is created on first request and then reused.
     */
    @Override
    public Component getRuntimeComponent() {
        if(component == null){
            component = new JAVARuntime.SUIKeyEventListener(this);
        }

        return component;
    }
}
