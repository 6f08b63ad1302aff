/*
 * Treats a list of drawables as one: render draws each child in list order. The bounds are the
 * union of the children's bounds and are computed once, in the constructor.
 */
package shapes;

import graphics.RenderPass;
import graphics.RenderState;

import java.util.Arrays;
import java.util.List;

public class CompoundShape implements BoundedDrawable {

    public final List<BoundedDrawable> children;
    public final float[] bounds;

    /**
     * The list is kept by reference, so later edits change what render draws but not the stored
     * bounds.
     */
    public CompoundShape(List<BoundedDrawable> children) {
        this.children = children;
        this.bounds = computeBounds(children);
    }

    /**
     * Arrays.asList wraps the given array, so the list is fixed-size and writes to that array show
     * through.
     */
    public CompoundShape(BoundedDrawable... children) {
        this.children = Arrays.asList(children);
        this.bounds = computeBounds(this.children);
    }

    public static float[] computeBounds(List<BoundedDrawable> children) {
        // Inverted infinities let the first child set every value; with no children, min stays
        // +infinity and max stays -infinity.
        float[] b = {
            Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
            Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY
        };

        // Example: child bounds {0,0,0,1,1,1} and {-1,2,0,0,3,4} give {-1,0,0,1,3,4}.
        for (BoundedDrawable child : children) {
            float[] c = child.getBounds();
            b[0] = Math.min(b[0], c[0]);
            b[1] = Math.min(b[1], c[1]);
            b[2] = Math.min(b[2], c[2]);
            b[3] = Math.max(b[3], c[3]);
            b[4] = Math.max(b[4], c[4]);
            b[5] = Math.max(b[5], c[5]);
        }

        return b;
    }

    @Override
    public void render(RenderState state, RenderPass pass) {
        children.forEach(child -> renderChild(state, pass, child));
    }

    public static void renderChild(RenderState state, RenderPass pass, BoundedDrawable child) {
        child.render(state, pass);
    }

    @Override
    public float[] getBounds() {
        // Returns the stored array itself, so writing into it alters this shape's bounds.
        return bounds;
    }
}
