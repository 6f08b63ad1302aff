/*
 * Legacy camera entry that extends Render and adds projection, clip distance, layer, gizmo and
 * dynamic-resolution settings. toCamera maps the projection enum to Camera.CameraProjection. It
 * then passes that projection, the clip distances, field of view, render percentage, layer,
 * orthographic diameter, gizmo flag and the inherited screen rectangle to a new Camera.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV1;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;

import inspector.InspectorField;

import java.io.Serializable;

/**
 * Loader V1 para Camera.
 */
@Deprecated
public class V1LoaderCamera extends Render implements Serializable {
    @InspectorField
    public ProjectionType projection;
    @InspectorField
    public float ortho_diameter;
    @InspectorField
    public float fov;
    @InspectorField
    public float renderDistance;
    @InspectorField
    public float minimalDistance;
    @InspectorField
    public int layer;
    @InspectorField
    public int renderPercentage;
    @InspectorField
    public boolean showGizmo;
    @InspectorField
    public boolean dynamicResolution;
    @InspectorField
    public int targetFPS;
    @InspectorField
    public int minResolution;
    @InspectorField
    public int maxResolution;
    @InspectorField
    public float drUpdateDelay;
    @InspectorField
    public int incrementLimit;

    /**
     * Render's no-argument constructor runs first and supplies the rectangle defaults. Here fov,
     * ortho_diameter and renderPercentage stay 0 and projection stays null.
     */
    @Deprecated
    public V1LoaderCamera() {
        renderDistance = 500.0f;
        minimalDistance = 0.5f;
        layer = 1;

        dynamicResolution = true;
        targetFPS = 30;
        minResolution = 50;
        maxResolution = 100;
        drUpdateDelay = 1.0f;
        incrementLimit = 5;
    }

    public Camera toCamera() {
        Camera.CameraProjection proj = Camera.CameraProjection.Perspective;
        // Only Orthographic changes the projection; Perspective and a null projection both give
        // Camera.CameraProjection.Perspective.
        if(projection == ProjectionType.Orthographic){
            proj = Camera.CameraProjection.Orthographic;
        }
        // Arguments are positional, and their order differs from the field order, so check the
        // Camera constructor before reordering anything.
        return new Camera(renderDistance, fov, minimalDistance, renderPercentage, layer, proj, ortho_diameter, showGizmo,rect_width, rect_height, rect_desloc_x, rect_desloc_y, showInScreen);
    }

    public enum ProjectionType {
        Perspective,
        Orthographic;

        /**
         * Returns a new array with both constants on each call.
         */
        public static ProjectionType[] allProjections() {
            return new ProjectionType[]{
                    ProjectionType.Perspective,
                    ProjectionType.Orthographic
            };
        }
    }
}
