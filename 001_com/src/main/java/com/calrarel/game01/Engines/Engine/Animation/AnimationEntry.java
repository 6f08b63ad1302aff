/*
 * Serializable data for one animation, read by AnimationPlayer: by default an empty name, no
 * frames, 24 frames per second and looping.
 */
package com.calrarel.game01.Engines.Engine.Animation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An animation of an object: its keyframes, played framesPerSecond, over and over when loop is
 * set.
 */
public class AnimationEntry implements Serializable {
    public String name = "";
    public List<FrameEntry> frames = new ArrayList<>();
    public float framesPerSecond = 24.0f;
    public boolean loop = true;
}
