/*
 * Carries what UIRenderer reads each frame for one widget: the rect that places it, the order it
 * is sorted by, whether masks clip it, and the texture, tint and border of the nine-slice. draw
 * hands the image back to the renderer, so a subclass changes what is drawn while keeping the same
 * sorting and masking.
 */
package rendering;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

import textures.EngineTexture;

/**
 * What the UI renderer draws for a widget: an image that fills its rect, tinted by color, its
 * border pixels kept unscaled at the edges (nine-slice). A subclass that draws something else,
 * such as a text, overrides draw.
 */
public class DisplayImage {
    /**
     * UIRenderer skips an image whose rect is null, so nothing draws before setRect; the rect's
     * screen size and transform place every quad.
     */
    public SUIRect rect;
    /**
     * Lower orders are drawn first.
     */
    public int order;
    /**
     * Whether the masks of its object and of the objects above it clip it.
     */
    public boolean maskEnabled = true;
    /**
     * Null draws plain color.
     */
    public EngineTexture texture;
    public ColorINT color = new ColorINT();
    /**
     * In pixels, of the texture and of the screen.
     */
    public int border;

    public void setRect(SUIRect rect) {
        this.rect = rect;
    }

    /**
     * UIRenderer calls this with the stencil already set for this image's masks.
     */
    public void draw(UIRenderer renderer) {
        renderer.drawImage(this);
    }
}
