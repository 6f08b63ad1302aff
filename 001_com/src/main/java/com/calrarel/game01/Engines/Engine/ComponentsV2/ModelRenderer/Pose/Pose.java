/*
 * Named, serializable pose whose skeleton starts at one root bone, which stays null until
 * assigned; both fields are editable in the inspector.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.Pose;

import inspector.InspectorField;

import java.io.Serializable;

public class Pose implements Serializable {
    @InspectorField
    public BonePose rootBone = null;


    @InspectorField
    public String name;

    public Pose(String name) {
        this.name = name;
    }
}
