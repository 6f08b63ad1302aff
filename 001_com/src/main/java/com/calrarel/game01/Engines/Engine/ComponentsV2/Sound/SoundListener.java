/*
 * Marks which listener's object the sound players measure their distance from, through the shared
 * static current. Each update makes the updated listener current, so with several listeners the
 * last one updated wins. Disabling or removing a listener clears current only if it is that
 * listener.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Sound;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

/**
 * The ears of the world: sound players are heard by their distance to this component's object.
 * The last listener updated is the one that hears.
 */
public class SoundListener extends Component {
    public static final String TYPE_NAME = "SoundListener";

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }

            @Override
            public Class<?> getComponentClass() {
                return SoundListener.class;
            }
        });
    }

    /**
     * The listener that hears, or null when there is none.
     */
    public static volatile SoundListener current;

    public SoundListener() {
        super(TYPE_NAME);
    }

    @Override
    public void onUpdate(GameObject gameObject, boolean editing) {
        current = this;
    }

    @Override
    public void onDisable(GameObject gameObject, boolean editing) {
        stopListening();
    }

    @Override
    public void onRemove(GameObject gameObject, boolean editing) {
        stopListening();
    }

    private void stopListening() {
        // The check stops a second listener that is being disabled from clearing the one that is
        // still listening.
        if (current == this) {
            current = null;
        }
    }

    /**
     * The script-side face of this listener, made on first request.
     */
    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        JAVARuntime.Component face = super.getRuntimeComponent();
        return face != null ? face : new JAVARuntime.SoundListener(this);
    }
}
