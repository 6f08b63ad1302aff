/*
 * Names a width and height pair for measured text, nested in Text3D.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Text3D;

/**
 * Text shown in the 3D scene.
 */
public class Text3D {
    /**
     * The measured size of a text, in world units.
     */
    public static class Size {
        public float width, height;
    }
}
