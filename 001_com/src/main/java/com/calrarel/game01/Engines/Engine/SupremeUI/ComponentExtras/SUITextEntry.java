/*
 * Holds the settings for one piece of UI text (string, color, alignment, ellipsis mode, font file,
 * resolution with a layout unit, scale and its basis, and a mask flag) and copies them into its
 * own TextRenderer each time render is called. render first calls loadFont, which finds a font at
 * the pixel size given by resolution and resolutionUnit. The first font is assigned directly.
 * Later size or file changes are staged in pendingFont and swapped in on a later call once that
 * font reports it is loaded. Alignments are converted to the library and renderer enums by
 * constant name, so those names must match. The scale is used as set, or adjusted against the
 * screen size.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.ComponentExtras;

import JAVARuntime.GUIText;
import JAVARuntime.STextAlignment;

import textrender.TextRenderer;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

import inspector.InspectorField;

import paths.AppPaths;

import java.io.InputStream;
import java.util.Objects;

import engine.EngineHost;

import engine.EngineDispatcher;
import display.ScreenMetrics;

import layout.LayoutData;

import files.FileLoader;

import fonts.EngineFont;

public class SUITextEntry {

    @InspectorField
    private String text = "My Text";

    @InspectorField
    private Ellipsize ellipsize = Ellipsize.NONE;

    @InspectorField
    private ColorINT color = new ColorINT();

    @InspectorField
    private Alignment alignment = com.calrarel.game01.Engines.Engine.SupremeUI.ComponentExtras.SUITextEntry.Alignment.TopLeft;

    //size
    @InspectorField
    private int resolution = 8;
    @InspectorField
    private LayoutData.LayoutValue resolutionUnit = LayoutData.LayoutValue.DIP;

    @InspectorField
    private float scale = 11.25f;
    @InspectorField
    private ScaleBasis scaleBased = ScaleBasis.Fixed;

    @InspectorField
    private boolean ignoreMask = false;


    //engine
    public final TextRenderer renderer = new TextRenderer();
    public EngineFont font;

    @InspectorField
    private String fontFile;



    /**
     * Converts by constant name; valueOf throws IllegalArgumentException if the library constant
     * has no Alignment of the same name.
     */
    public static Alignment fromLibraryAlignment(STextAlignment alignment){
        return Alignment.valueOf(alignment.toString());
    }

    /**
     * Reverse of fromLibraryAlignment, also by name, with the same exception on a name mismatch.
     */
    public static STextAlignment toLibraryAlignment(Alignment alignment){
        return STextAlignment.valueOf(alignment.toString());
    }



    public void setResolution( int resolution) {
        this.resolution = resolution;
    }

    public void setResolutionUnit(LayoutData.LayoutValue resolutionUnit){this.resolutionUnit = resolutionUnit;}
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setScaleBased(ScaleBasis scaleBased) {
        this.scaleBased = scaleBased;
    }

    public void setText(String text) {
        this.text = text;
    }

    public SUITextEntry() {
    }

    public SUITextEntry(String text, ColorINT color, Alignment alignment) {
        this.text = text;
        this.color = color;
        this.alignment = alignment;
    }

    public SUITextEntry(String text, Alignment alignment) {
        this.text = text;
        this.alignment = alignment;
    }

    public SUITextEntry(String text, Ellipsize ellipsize, ColorINT color, Alignment alignment, String fontFile,int resolution, LayoutData.LayoutValue resolutionUnit , float scale, ScaleBasis scaleBased) {

        this.text = text;
        this.ellipsize = ellipsize;
        this.color = color;
        this.alignment = alignment;
        this.fontFile = fontFile;
        this.resolution = resolution;
        this.resolutionUnit = resolutionUnit;
        this.scale = scale;
        this.scaleBased = scaleBased;
    }


    /**
     * Only color is deep-copied, and a null color is first replaced on this instance too. font,
     * pendingFont and renderer are not carried over, so the copy loads its own font on its first
     * render.
     */
    @Override
    public SUITextEntry clone() {
        if (color == null) {color = new ColorINT();}
        return new SUITextEntry(

                text,
                ellipsize,
                    color.clone(),
                alignment,
                fontFile,
                resolution,
                resolutionUnit,
                scale,
                scaleBased

        );
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public ColorINT getColor() {
        return color;
    }

    public TextRenderer getRenderer() {
        return renderer;
    }

    public Ellipsize getEllipsize() {
        return ellipsize;
    }

    public EngineFont getFont() {
        return font;
    }

    /**
     * Replaces a null color field with a new default ColorINT, so callers never get null and later
     * reads see the same object.
     */
    public ColorINT getColorNonNull() {
        if (color == null) {color = new ColorINT();
        }
        return color;
    }

    public boolean isIgnoreMask() {
        return ignoreMask;
    }

    public enum Ellipsize {END, MIDDLE, NONE, MARQUEE;

        /**
         * Same constants as values(), in declaration order.
         */
        public static Ellipsize[] allValues() {
            return new Ellipsize[]{
                    com.calrarel.game01.Engines.Engine.SupremeUI.ComponentExtras.SUITextEntry.Ellipsize.END, MIDDLE, NONE, MARQUEE
            };
        }
    }

    public enum Alignment {
        TopLeft,
        TopCenter,
        TopRight,

        MiddleLeft,
        MiddleCenter,
        MiddleRight,

        BottomLeft,
        BottomCenter,
        BottomRight;

        public static Alignment[] allValues() {
            return new Alignment[]{
                    TopLeft, TopCenter, TopRight,
                    MiddleLeft, MiddleCenter, MiddleRight,
                    BottomLeft, BottomCenter, BottomRight
            };
        }
    }

    /**
     * For ScreenPercentage, scale is multiplied by screenSize / resolution. For example, scale
     * 11.25, resolution 8 and screen size 800 give adaptiveScale 0.01 and a result of 1125. A
     * resolution of 0 makes adaptiveScale 0 and the float division yields Infinity.
     */
    public final float getEffectiveScale() {
        switch (scaleBased) {
            case ScreenPercentage: {
                int base = ScreenMetrics.getScreenSize();
                float adaptiveScale = ((float) resolution) / base;
                return scale / adaptiveScale;
            }

            // Fixed uses the configured scale unchanged, whatever the screen size.
            case Fixed:
                return scale;
            default:
                return 1.0f;
        }
    }

    /**
     * Replacement font staged while font keeps drawing. loadFont moves it into font at the start
     * of a later call, once isLoaded returns true.
     */
    public EngineFont pendingFont;
    public final void loadFont() {
        // Recomputed on every call, so a change of resolution or unit shows up in the comparison
        // against the live font below.
        int resolutionPixels = LayoutData.toPixels(resolution,resolutionUnit);


        // The swap runs before the checks, so a font that has just been swapped in is compared
        // against the current settings in the same call.
        if(pendingFont != null && pendingFont.isLoaded()){
            font = pendingFont;
            pendingFont = null;
        }

        // On the first load the font goes straight into font rather than pendingFont, so render
        // has something to use at once.
        if(font == null) {//Se não tiver fonte


            // A null or empty file name selects the engine's default font at the computed pixel
            // size.
            if(fontFile == null || fontFile.isEmpty()){//Se não tiver nome de arquivo até existe
                font = EngineDispatcher.fontManager.loadDefault( resolutionPixels);
                return;
            }



            String path = fontFile;
            // When the project path carries the asset marker, the marker is stripped and the font
            // file is resolved relative to the remaining project path through EngineHost.
            if(AppPaths.getProjectPath() != null && AppPaths.getProjectPath().contains("@@ASSET@@")){
                path = EngineHost.resolvePath(AppPaths.getProjectPath().replace("@@ASSET@@","") + "/" + path);
            }
            // The stream only tests whether the path can be opened. The font manager loads from
            // the path itself, and an unopenable path falls back to the default font.
            InputStream inputStream = FileLoader.open(path);
            font = inputStream != null ? EngineDispatcher.fontManager.loadFromFile(path, resolutionPixels) : EngineDispatcher.fontManager.loadDefault(resolutionPixels);
            if(inputStream == null){
                return;
            }
            // Closing failures are printed and swallowed, so the font already assigned stays in
            // place.
            try {
                inputStream.close();
            }
            catch (Exception | Error e){
                e.printStackTrace();
            }

        }
        else if(font.getResolution() != resolutionPixels || !font.getFileName().equals(fontFile)  ){

            //Se ser de fonte de tamanho diferente
            if(fontFile == null || fontFile.isEmpty()){//Se não tiver nome de arquivo até existe
                // Reached when the live font's pixel size or file name differs from the settings.
                // Results go to pendingFont, not font, so the old font keeps drawing until the new
                // one is loaded.
                pendingFont = EngineDispatcher.fontManager.loadDefault( resolutionPixels);
                return;
            }



            // Same asset-marker path resolution as the first-load branch above.
            String path = fontFile;
            if(AppPaths.getProjectPath() != null && AppPaths.getProjectPath().contains("@@ASSET@@")){
                path = EngineHost.resolvePath(AppPaths.getProjectPath().replace("@@ASSET@@","") + "/" + path);
            }
            InputStream inputStream = FileLoader.open(path);

            // Same file-or-default choice as the first load, but staged for a later swap.
            pendingFont = inputStream != null ? EngineDispatcher.fontManager.loadFromFile(path, resolutionPixels) :  EngineDispatcher.fontManager.loadDefault(resolutionPixels);

            if(inputStream == null){
                return;
            }
            try {
                inputStream.close();
            }
            catch (Exception | Error e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Settles the font first, then copies this entry's state into the shared renderer on every
     * call. color and font are assigned as references, so changes made to those objects show up
     * without another render.
     */
    public void render(SUIRect rect, Component component) {
        loadFont();

        renderer.setRect( rect);
        renderer.color = color;
        renderer.maskEnabled = !ignoreMask;
        renderer.order = rect.getOrder();
        renderer.text = text;
        renderer.font  = font;
        renderer.component = component;
        // Maps the alignment by name onto the renderer's enum. Any failure, such as a
        // NullPointerException from a null alignment, is printed and the renderer falls back to
        // TopLeft.
        try {
            renderer.setAlignment(GUIText.Alignment.valueOf(getAlignment().toString()));
        }
        catch (Exception e){
            e.printStackTrace();
            renderer.setAlignment(GUIText.Alignment.TopLeft);
        }

        // Recomputed on each render, so ScreenPercentage follows changes in screen size.
        renderer.scale = getEffectiveScale();
        renderer.order = rect.getOrder();
    }



    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public void setColor(ColorINT color) {
        this.color = color;
    }

    public void setEllipsize(SUITextEntry.Ellipsize ellipsize) {
        this.ellipsize = ellipsize;
    }

    /**
     * Also records the font's file name, so loadFont's file comparison matches this font. A null
     * font leaves fontFile as it was, so the next loadFont treats it as a first load from that
     * file.
     */
    public void setFont(EngineFont font) {
        this.font = font;

        if(font != null){

            this.fontFile = font.getFileName();
        }
    }

    /**
     * Rejects null with a NullPointerException. setColor accepts null, which getColorNonNull and
     * clone later replace with a default.
     */
    public void setColorChecked(ColorINT color) {
        Objects.requireNonNull(color, "Font color can't be null");
        this.color = color;
    }

    public String getFontFile() {
        return fontFile;
    }

    public void setFontFile(String fontFile) {
        this.fontFile = fontFile;
    }

    public int getResolution() {
        return resolution;
    }

    public LayoutData.LayoutValue getResolutionUnit() {
        return resolutionUnit;
    }

    public float getScale() {
        return scale;
    }

    public ScaleBasis getScaleBased() {
        return scaleBased;
    }

    public String getText() {
        return text;
    }

    public void setIgnoreMask(boolean ignoreMask) {
        this.ignoreMask = ignoreMask;
    }

    /**
     * Chooses the branch that getEffectiveScale takes.
     */
    public enum ScaleBasis {
        Fixed,
        ScreenPercentage;

        public static ScaleBasis[] allValues() {
            return new ScaleBasis[]{Fixed, ScreenPercentage};
        }
    }
}
