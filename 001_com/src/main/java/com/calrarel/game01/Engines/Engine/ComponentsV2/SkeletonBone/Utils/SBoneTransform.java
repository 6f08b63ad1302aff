/*
 * Holds a bone's local position, rotation and scale as plain public fields that either constructor
 * sets; being Serializable, the three parts are written along with it.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.SkeletonBone.Utils;

import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import java.io.Serializable;

/**
 * A local position (p), rotation (r) and scale (s); a null part is left as it is when applied.
 */
public class SBoneTransform implements Serializable {
    public Vector3 p;
    public Quaternion r;
    public Vector3 s;

    public SBoneTransform() {
    }

    public SBoneTransform(Vector3 p, Quaternion r, Vector3 s) {
        this.p = p;
        this.r = r;
        this.s = s;
    }
}
