/*
 * Holds up to three named RenderItems plus a list of further items. releaseAll releases every
 * non-null item and then empties all slots, so the group can be refilled. render only configures
 * the renderers of the three named items: it sets the camera, turns on dual-face drawing and
 * disables batching. The list items are not touched by render.
 */
package render;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;

import java.util.ArrayList;

import rendering.RenderItem;

public class RenderGroup {

    public RenderItem primary = null;
    public RenderItem secondary = null;
    public RenderItem tertiary = null;
    public ArrayList<RenderItem> items = new ArrayList<RenderItem>();

    public RenderGroup() {

    }

    /**
     * Slots are set to null even when they already were, and null entries in the list are skipped
     * before the list is cleared.
     */
    public void releaseAll() {
        if (primary != null) {
            primary.release();
        }
        primary = null;
        if (secondary != null) {
            secondary.release();
        }
        secondary = null;
        if (tertiary != null) {
            tertiary.release();
        }
        tertiary = null;
        for (RenderItem item : items) {
            if (item != null) {
                item.release();
            }
        }
        items.clear();
    }

    /**
     * Nothing is drawn here. A named slot that is empty, or whose renderer is null, is skipped,
     * and each call re-applies all three settings.
     */
    public void render(Camera cam) {
        if (primary != null) {
            if (primary.renderer != null) {
                primary.renderer.setCamera(cam);
                primary.renderer.setDualFace(true);
                primary.renderer.batchingChannel = ModelRenderer.BatchingChannel.Disabled;
            }
        }
        if (secondary != null) {
            if (secondary.renderer != null) {
                secondary.renderer.setCamera(cam);
                secondary.renderer.setDualFace(true);
                secondary.renderer.batchingChannel = ModelRenderer.BatchingChannel.Disabled;
            }
        }
        if (tertiary != null) {
            if (tertiary.renderer != null) {
                tertiary.renderer.setCamera(cam);
                tertiary.renderer.setDualFace(true);
                tertiary.renderer.batchingChannel = ModelRenderer.BatchingChannel.Disabled;
            }
        }
    }

}
