/*
 * Legacy collider entry holding a shape enum, an offset, a scale and a model file. toCollider
 * builds a new Collider: it maps the shape by name, fills null vectors with defaults, copies the
 * model file and marks the collider active.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV1;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Collider.Collider;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import inspector.InspectorField;

import java.io.Serializable;

/**
 * Loader V1 para Collider.
 */
@Deprecated
public class V1LoaderCollider implements Serializable {
    @InspectorField
    public ColliderShape shape;
    @InspectorField
    public boolean showGizmo;
    @InspectorField
    public Vector3 offsetPosition;
    @InspectorField
    public Vector3 scale;
    @InspectorField
    public String modelFile;
    @InspectorField
    public String scheduleModelFile;
    @InspectorField
    public boolean sphericalDeactivation;
    @InspectorField
    public float sphericalRadius;

    /**
     * Only the shape gets a default; the vectors stay null, and toCollider handles that.
     */
    public V1LoaderCollider() {
        shape = ColliderShape.BoxCollider;
    }

    public Collider toCollider() {
        // The shape starts as BoxCollider, so BoxCollider and a null shape both end there. For
        // example, shape = Model fails the first two tests and matches the third, giving
        // Collider.ShapeType.Model.
        Collider.ShapeType sh = Collider.ShapeType.BoxCollider;
        if(shape == ColliderShape.SphereCollider){
            sh = Collider.ShapeType.SphereCollider;
        }else if(shape == ColliderShape.ConvexModel){
            sh = Collider.ShapeType.ConvexModel;
        }else if(shape == ColliderShape.Model){
            sh = Collider.ShapeType.Model;
        }
        Collider collider = new Collider();
        collider.shape = sh;
        collider.modelFile = modelFile;
        // A null offset becomes zero and a null scale one, as in Collider. A non-null vector is
        // assigned as the same reference.
        collider.offsetPosition = (offsetPosition == null ? new Vector3() : offsetPosition);
        collider.scale = (scale == null ? new Vector3(1.0f) : scale);
        // Every converted collider starts active.
        collider.active = true;
        return collider;
    }

    public enum ColliderShape {
        BoxCollider,
        SphereCollider,
        ConvexModel,
        Model;

        /**
         * Returns a new array each call, in declaration order.
         */
        public static ColliderShape[] allShapes() {
            return new ColliderShape[]{
                    ColliderShape.BoxCollider,
                    ColliderShape.SphereCollider,
                    ColliderShape.ConvexModel,
                    ColliderShape.Model
            };
        }
    }
}
