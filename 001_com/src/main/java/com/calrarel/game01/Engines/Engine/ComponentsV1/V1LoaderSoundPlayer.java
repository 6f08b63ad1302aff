/*
 * Legacy sound player entry. toSoundPlayer creates a default SoundPlayer and copies the file,
 * play-on-start, volume, diameter and loop values onto it.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV1;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Sound.SoundPlayer;

import inspector.InspectorField;

import java.io.Serializable;

/**
 * Loader V1 para SoundPlayer.
 */
@Deprecated
public class V1LoaderSoundPlayer implements Serializable {
    @InspectorField
    public String file;
    @InspectorField
    public boolean showGizmo;
    @InspectorField
    public boolean showDiameterGizmo;
    @InspectorField
    public boolean playOnStart;
    @InspectorField
    public float volume;
    @InspectorField
    public float diameter;
    @InspectorField
    public boolean loop;

    /**
     * Sets no defaults, so volume and diameter are 0 and file is null unless stored data sets
     * them.
     */
    @Deprecated
    public V1LoaderSoundPlayer() {

    }

    public SoundPlayer toSoundPlayer() {
        // Each call makes a separate SoundPlayer that holds the field values current at the time
        // of the call.
        SoundPlayer player = new SoundPlayer();
        player.file = file;
        player.playOnStart = playOnStart;
        player.volume = volume;
        player.diameter = diameter;
        player.loop = loop;
        return player;
    }
}
