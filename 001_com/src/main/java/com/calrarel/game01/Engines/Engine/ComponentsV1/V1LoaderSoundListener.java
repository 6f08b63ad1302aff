package com.calrarel.game01.Engines.Engine.ComponentsV1;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Sound.SoundListener;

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
     * Returns a new default SoundListener on each call.
     */
    public SoundListener toSoundComponent() {
        return new SoundListener();
    }
}
