/*
 * Holds one keyframe as an SBoneTransform of position p, rotation r and scale s; AnimationPlayer
 * blends two of these and skips any part that is null in either one.
 */
package com.calrarel.game01.Engines.Engine.Animation;

import com.calrarel.game01.Engines.Engine.ComponentsV2.SkeletonBone.Utils.SBoneTransform;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Transform.Transform;
import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import java.io.Serializable;

/**
 * A keyframe of an animation: the object's local position, rotation and scale at that frame.
 */
public class FrameEntry implements Serializable {
    public SBoneTransform t = new SBoneTransform();

    public FrameEntry() {
    }

    /**
     * The keyframe of the transform's values as they are now.
     */
    public FrameEntry(Transform transform) {
        t = new SBoneTransform(new Vector3(transform.getPosition()), transform.getRotation().clone(), new Vector3(transform.getScale()));
    }

    public void setPosition(Vector3 position) {
        // The setters store the given object itself, so changing that object afterwards changes
        // the keyframe.
        t.p = position;
    }

    public void setRotation(Quaternion rotation) {
        t.r = rotation;
    }

    public void setScale(Vector3 scale) {
        t.s = scale;
    }
}
