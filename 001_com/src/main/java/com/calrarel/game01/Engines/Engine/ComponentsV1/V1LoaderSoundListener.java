package com.calrarel.game01.Engines.Engine.ComponentsV1;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Sound.SoundComponent;

import inspector.InspectorField;

import java.io.Serializable;

/**
 * Loader V1 para SoundListener.
 */
@Deprecated
public class V1LoaderSoundListener implements Serializable {
    @InspectorField
    public boolean showGizmo;

    /**
     * Returns a new default SoundComponent on each call.
     */
    public SoundComponent toSoundComponent() {
        SoundComponent listener = new SoundComponent();
        return listener;
    }
}
