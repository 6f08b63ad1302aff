/*
 * Stores a snapshot of one bone's local position, scale and rotation, plus the snapshots of its
 * child bones, so a whole bone hierarchy is kept as a tree of these poses; the class is
 * Serializable and all its fields can be edited in the inspector.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.Pose;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GUID;
import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import inspector.InspectorField;

/**
 * The local position, rotation and scale of one bone object, found again by its GUID, and the
 * poses of its child bones.
 */
public class BonePose implements Serializable {
    @InspectorField
    public GUID objectGUID;
    @InspectorField
    public Vector3 position;
    @InspectorField
    public Vector3 scale;
    @InspectorField
    public Quaternion rotation;
    @InspectorField
    public List<BonePose> children = new ArrayList<>();

    /**
     * Keeps copies of the values, so later changes of the object do not change the pose.
     */
    public BonePose(GUID objectGUID, Vector3 position, Vector3 scale, Quaternion rotation) {
        // The GUID is kept by reference; only the vectors and the rotation are copied, so the
        // caller may keep changing its own.
        this.objectGUID = objectGUID;
        this.position = new Vector3(position);
        this.scale = new Vector3(scale);
        this.rotation = rotation.clone();
    }
}
