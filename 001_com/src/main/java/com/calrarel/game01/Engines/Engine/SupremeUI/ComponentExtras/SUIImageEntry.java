/*
 * Feeds the texture, tint, border and draw order of one widget image into a DisplayImage each
 * frame. update picks the texture in this order: the script's texture, then the file's texture,
 * then source.getSource(). The file texture is loaded on first need and cached by its path.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.ComponentExtras;

import app.ui.layout.SourceProvider;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

import inspector.InspectorField;

import java.io.Serializable;

import rendering.DisplayImage;

import textureloading.TextureLoader;

import textures.EngineTexture;

/**
 * A widget's image: the texture a script set, else the image file, else the texture its widget
 * provides (the theme's); tinted by color and nine-sliced by border pixels.
 */
public class SUIImageEntry implements Serializable {
    /**
     * A path as files.FileLoader takes it; null or empty for none.
     */
    @InspectorField
    public String imageFile;
    @InspectorField
    public ColorINT color = new ColorINT();
    @InspectorField
    public int border;

    public transient EngineTexture texture;
    /**
     * Whether its widget shows this image now (a button shows its normal or its pressed one).
     */
    public transient boolean visible = true;
    private transient EngineTexture fileTexture;
    private transient String loadedFile;
    /**
     * One DisplayImage is kept for the entry's whole life; update changes it in place, and
     * getImage hands out that same object.
     */
    private transient DisplayImage image = new DisplayImage();

    /**
     * Brings the image up to date with the rect and the textures, for this frame.
     */
    public void update(SUIRect rect, SourceProvider source) {
        image.setRect(rect);
        image.order = rect.getOrder();
        // The ColorINT object is shared, not copied, so edits made to color later show up in the
        // image.
        image.color = color;
        image.border = border;
        image.texture = texture != null ? texture : getFileTexture();
        if (image.texture == null) image.texture = source.getSource();
    }

    /**
     * The texture of imageFile, read once; null without a file or when it can't be read.
     */
    private EngineTexture getFileTexture() {
        if (imageFile == null || imageFile.isEmpty()) return null;
        // Loads again only when the path text changes. A null result is kept, and the same path is
        // not loaded again until imageFile changes.
        if (!imageFile.equals(loadedFile)) {
            loadedFile = imageFile;
            fileTexture = TextureLoader.load(imageFile);
        }
        return fileTexture;
    }

    /**
     * A texture to show instead of the file's; null shows the file's again.
     */
    public void setTexture(EngineTexture texture) {
        this.texture = texture;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public DisplayImage getImage() {
        return image;
    }

    @Override
    public SUIImageEntry clone() {
        SUIImageEntry copy = new SUIImageEntry();
        copy.imageFile = imageFile;
        // The color is cloned so the copy can be tinted on its own, while the texture is shared.
        // The cached file texture and the DisplayImage start fresh, and visible starts true.
        copy.color = color.clone();
        copy.border = border;
        copy.texture = texture;
        return copy;
    }
}
