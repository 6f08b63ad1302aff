/*
 * Stores a list of animation entries and builds a new AnimationPlayer from that list.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV1;

import com.calrarel.game01.Engines.Engine.Animation.AnimationEntry;
import com.calrarel.game01.Engines.Engine.ComponentsV2.AnimationPlayer.AnimationPlayer;

import inspector.InspectorField;

import java.io.Serializable;
import java.util.List;

/**
 * Loader V1 para AnimationPlayer.
 */
@Deprecated
public class V1LoaderAnimationPlayer implements Serializable {
    @InspectorField
    public int selectedAnimation = 0;
    @InspectorField
    private List<AnimationEntry> entriesList;

    @Deprecated
    public V1LoaderAnimationPlayer() {

    }

    /**
     * Hands the entriesList reference to the AnimationPlayer constructor; no code here assigns the
     * list, so it stays null unless stored data filled it.
     */
    public AnimationPlayer toAnimationPlayer() {
        return new AnimationPlayer(entriesList);
    }
}
