/*
 * Binds one MaskModel to drawing; each draw passes the model's current state to
 * UIRenderer.drawMask.
 */
package maskrendering;

import masking.MaskModel;
import rendering.UIRenderer;

/**
 * Draws a mask's area into the stencil that clips the UI under it.
 */
public class MaskRenderer {
    public final MaskModel model;

    public MaskRenderer(MaskModel model) {
        this.model = model;
    }

    public void draw(UIRenderer renderer) {
        renderer.drawMask(model);
    }
}
