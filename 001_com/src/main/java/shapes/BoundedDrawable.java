/*
 * Contract for a drawable that renders into a pass and reports its bounds as a float array.
 */
package shapes;

import graphics.RenderPass;
import graphics.RenderState;

public interface BoundedDrawable {

    void render(RenderState state, RenderPass pass);

    float[] getBounds();
}
