/*
 * Describes one UI mask: its rect, an optional texture, an order and, when circular is set, the
 * sector in circleParams.
 */
package masking;

import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

import textures.EngineTexture;

/**
 * The area a mask lets through: its rect, where its texture is opaque (all of the rect without a
 * texture), and for a circular mask the circle sector of circleParams.
 */
public class MaskModel {

    /**
     * A sector of the circle in the rect, in degrees: it starts at rotation, counterclockwise from
     * the right, and is length wide; smooth widens its edges by a soft margin.
     */
    public static class CircleParams {
        public float rotation;
        /**
         * 360 by default, so a new circular mask covers the whole circle.
         */
        public float length = 360.0f;
        public float smooth;
    }

    public SUIRect rect;
    public EngineTexture texture;
    public int order;
    public boolean circular;
    /**
     * Final and made with the model, so the sector settings are edited in place and never
     * replaced.
     */
    public final CircleParams circleParams = new CircleParams();

    /**
     * Makes this a circular mask and returns it.
     */
    public MaskModel asCircular() {
        // Returns this so a model can be made circular within one expression.
        circular = true;
        return this;
    }

    public void setRect(SUIRect rect) {
        this.rect = rect;
    }
}
