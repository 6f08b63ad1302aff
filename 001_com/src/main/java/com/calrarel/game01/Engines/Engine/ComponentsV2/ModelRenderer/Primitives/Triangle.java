/*
 * Value holder for a triangle's three corners plus a normal, all editable in the inspector; clone
 * and toString are its only behaviour.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.Primitives;

import androidx.annotation.NonNull;

import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import inspector.InspectorField;

import java.io.Serializable;

/**
 * A 3d triangle.
 *
 * <p>Triangle holds 3 vec3 coordinates to represent it's vertices.</p>
 */
public class Triangle implements Serializable {

    @InspectorField
    public Vector3 v0 = new Vector3();
    @InspectorField
    public Vector3 v1 = new Vector3();
    @InspectorField
    public Vector3 v2 = new Vector3();
    @InspectorField
    public Vector3 normal = new Vector3();

    public Triangle() {
    }

    /**
     * Stores the passed vectors themselves, so the triangle shares them with the caller; clone
     * goes through this constructor with each vector's clone().
     */
    public Triangle(Vector3 v0, Vector3 v1, Vector3 v2, Vector3 normal) {
        super();
        this.v0 = v0;
        this.v1 = v1;
        this.v2 = v2;
        this.normal = normal;
    }

    @Override
    public Triangle clone() {
        return new Triangle(v0.clone(), v1.clone(), v2.clone(), normal.clone());
    }

    @NonNull
    @Override
    public String toString() {
        // Prints v0, v1, v2 and normal in that order, each through format(2) and separated by " |
        // ".
        return "tri " + v0.format(2) + " | " + v1.format(2) + " | " + v2.format(2) + " | " + normal.format(2);
    }
}
