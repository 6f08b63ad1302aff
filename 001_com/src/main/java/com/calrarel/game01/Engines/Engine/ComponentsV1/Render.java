/*
 * Holds a screen rectangle (width, height, x and y offsets) and a visibility flag for legacy
 * loaders that extend it. V1LoaderCamera passes all five values on to the new Camera.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV1;

import inspector.InspectorField;

import java.io.Serializable;

/**
 * Estrutura antiga usada para posicionar componentes de render em tela.
 */
@Deprecated
public class Render implements Serializable {
    @InspectorField
    public float rect_width;
    @InspectorField
    public float rect_height;
    @InspectorField
    public float rect_desloc_x;
    @InspectorField
    public float rect_desloc_y;
    @InspectorField
    public boolean showInScreen;

    /**
     * Defaults to width and height 1, both offsets 0, shown on screen.
     */
    public Render() {
        rect_width = 1.0f;
        rect_height = 1.0f;
        rect_desloc_x = 0.0f;
        rect_desloc_y = 0.0f;
        showInScreen = true;
    }

    /**
     * Arguments map in order: w to width, h to height, rx to x offset, ry to y offset, show to
     * visibility.
     */
    public Render(float w, float h, float rx, float ry, boolean show) {
        rect_width = w;
        rect_height = h;
        rect_desloc_x = rx;
        rect_desloc_y = ry;
        showInScreen = show;
    }
}
