/*
 * Each render call walks the layout roots depth first and collects every drawable image with the
 * list of masks above it. It then sorts the images by order and draws them one by one, rebuilding
 * the stencil only when the mask list differs from the previous item's. Images end in drawQuad,
 * either through drawImage or through a subclass's draw, and masks end in drawMask. Both share one
 * pair of vertex buffers and one matrix array, so each draw fills them and uploads them before the
 * next draw reuses them. Shader programs are built lazily for each GL context, and the bound one
 * is tracked so it is not bound again.
 */
package rendering;

import android.opengl.GLES20;
import android.opengl.Matrix;

import JAVARuntime.OGLES;

import app.shader.ShaderProgram;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Mask.SUICircularMask;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Mask.SUIMask;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import display.DisplayableComponent;
import display.ScreenMetrics;
import layoutroots.LayoutRoot;
import maskrendering.MaskRenderer;
import masking.MaskModel;
import opengl.OGLESProvider;
import textures.DefaultTextures;
import textures.EngineTexture;

/**
 * Draws the UI over the frame, on the GL thread: the images and texts of the enabled UI
 * components, lowest order first, each clipped by the masks of its object and of the objects above
 * it (through the stencil buffer). Coordinates are UI screen pixels, y up (uitools.ScreenCoords).
 * <p>
 * Images and texts are drawn with the SUI default shader, masks with the SUI mask shader (see
 * app.shader.ShaderProgram): the attributes a_Position (rect pixels) and a_TexCoordinate, the
 * uniforms u_MVPMatrix (rect pixels to clip space), u_texture and, for images, u_color (the tint).
 * A circular mask is drawn as the fan of its sector, in the ellipse its rect holds.
 */
public class UIRenderer {
    /**
     * List.sort is stable, so items of equal order keep collection order: parents before children,
     * and components in list order.
     */
    private static final Comparator<Item> ORDER = Comparator.comparingInt(item -> item.image.order);
    /**
     * The segments of a full circle in a circular mask's fan.
     */
    private static final int CIRCLE_SEGMENTS = 64;

    /**
     * bound is the program in use; use() rebinds only when it changes, and render releases it at
     * the end of each frame.
     */
    private ShaderProgram imageProgram, maskProgram, bound;
    /**
     * Set when building the shaders failed, so prepare stops retrying every frame until
     * onSurfaceCreated clears it.
     */
    private boolean failed;
    private final float[] projection = new float[16];
    /**
     * Scratch space for projection times model. mvp() returns this same array, so its result must
     * be uploaded before the next call overwrites it.
     */
    private final float[] mvp = new float[16];
    /**
     * Two floats per vertex for CIRCLE_SEGMENTS + 2 vertices, which is 132 floats each: the fan's
     * center plus 65 rim points of a full circle. A quad's 6 vertices use only 12.
     */
    private final FloatBuffer positions = floats(2 * (CIRCLE_SEGMENTS + 2)), uvs = floats(2 * (CIRCLE_SEGMENTS + 2));
    /**
     * Rebuilt from scratch on every render call.
     */
    private final List<Item> items = new ArrayList<>();

    /**
     * An image to draw and the masks that clip it, outermost first.
     */
    private static class Item {
        final DisplayImage image;
        final List<MaskRenderer> masks;

        Item(DisplayImage image, List<MaskRenderer> masks) {
            this.image = image;
            this.masks = masks;
        }
    }

    /**
     * A new GL context: the shaders are built again for it.
     */
    public void onSurfaceCreated() {
        // Programs from the lost context are dropped; prepare builds new ones on the next render.
        imageProgram = maskProgram = null;
        failed = false;
    }

    /**
     * Draws the UI under the roots, and resets each component drawn.
     */
    public void render(List<LayoutRoot> roots) {
        items.clear();
        for (LayoutRoot root : roots) {
            // Roots start with no masks. collect copies a list before adding to it, so this shared
            // empty list is never changed.
            collect(root.gameObject, Collections.emptyList());
        }
        // collect runs first, so components are reset even on a frame where the shaders failed and
        // nothing is drawn. An early return leaves the GL state untouched.
        if (items.isEmpty() || !prepare()) return;
        items.sort(ORDER);

        // Maps x from 0 to the screen width and y from 0 to the height onto clip space, y up; with
        // a width of 1080, x 540 lands at the center.
        Matrix.orthoM(projection, 0, 0, ScreenMetrics.getWidth(), 0, ScreenMetrics.getHeight(), -1, 1);
        // Later items must cover earlier ones whatever their depth or triangle winding, so depth
        // test and culling are off, and alpha blends each image over what is below.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // The mask list the stencil was last built for. Because it starts empty, unmasked leading
        // items never touch the stencil.
        List<MaskRenderer> stencil = Collections.emptyList();
        for (Item item : items) {
            // An image with maskEnabled false is drawn with no masks, even if its object has some.
            List<MaskRenderer> masks = item.image.maskEnabled ? item.masks : Collections.emptyList();
            // Lists compare element by element, so consecutive items under the same masks reuse
            // the stencil without redrawing it.
            if (!masks.equals(stencil)) {
                applyMasks(masks);
                stencil = masks;
            }
            item.image.draw(this);
        }
        // Leaves stencil test and blending off and releases the program, so the next frame's first
        // use() binds again.
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        GLES20.glDisable(GLES20.GL_BLEND);
        if (bound != null) {
            bound.release(OGLESProvider.get());
            bound = null;
        }
    }

    /**
     * Gathers the images of object and its children, with the masks over each.
     */
    private void collect(GameObject object, List<MaskRenderer> masks) {
        // A disabled object hides its whole subtree: its children are never visited.
        if (!object.isEnabled()) return;
        // own stays the parent's list until this object adds a mask, and is copied at that point.
        // Siblings therefore never see each other's masks, and the parent's list is never changed.
        List<MaskRenderer> own = masks;
        for (Component component : object.components) {
            if (!component.enabled) continue;
            MaskRenderer mask = component instanceof SUIMask ? ((SUIMask) component).getMaskRenderer()
                    : component instanceof SUICircularMask ? ((SUICircularMask) component).getMaskRenderer() : null;
            // A mask without a rect has nothing to draw and is left out.
            if (mask != null && mask.model.rect != null) {
                if (own == masks) own = new ArrayList<>(masks);
                own.add(mask);
            }
        }
        // Masks are gathered in a first pass, so they also clip the images of components listed
        // before them on the same object.
        for (Component component : object.components) {
            if (!component.enabled || !(component instanceof DisplayableComponent)) continue;
            DisplayableComponent displayable = (DisplayableComponent) component;
            // An inactive displayable is neither drawn nor reset.
            if (!displayable.isActive()) continue;
            for (int i = 0; i < displayable.getChildCount(); i++) {
                DisplayImage image = displayable.getDisplayImage(i);
                if (image != null && image.rect != null) items.add(new Item(image, own));
            }
            // reset follows the collection of the component's images, on every frame the component
            // is active.
            displayable.reset();
        }
        for (GameObject child : object.children) {
            collect(child, own);
        }
    }

    /**
     * Builds the shaders once per GL context; false when they can't be built (reported once).
     */
    private boolean prepare() {
        // imageProgram is assigned only after both programs are built, so a non-null value means
        // both are ready.
        if (imageProgram != null) return true;
        if (failed) return false;
        try {
            ShaderProgram image = new ShaderProgram(ShaderProgram.DEFAULT_VERTEX_SHADER_PATH, ShaderProgram.DEFAULT_FRAGMENT_SHADER_PATH);
            image.loadShaders();
            ShaderProgram mask = new ShaderProgram(ShaderProgram.MASK_VERTEX_SHADER_PATH, ShaderProgram.MASK_FRAGMENT_SHADER_PATH);
            mask.loadShaders();
            // A null shader after loading counts as a failure; throwing sends it to the same
            // handling as an exception from loading.
            if (image.shader == null || mask.shader == null) {
                throw new IllegalStateException("The UI shaders can't be built");
            }
            imageProgram = image;
            maskProgram = mask;
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Neither program is kept when one of them fails.
            failed = true;
            return false;
        }
    }

    /**
     * Sets the stencil so that what is drawn next shows only where all masks let it through.
     */
    private void applyMasks(List<MaskRenderer> masks) {
        if (masks.isEmpty()) {
            GLES20.glDisable(GLES20.GL_STENCIL_TEST);
            return;
        }
        GLES20.glEnable(GLES20.GL_STENCIL_TEST);
        // Each change of masks starts from a stencil of 0 everywhere.
        GLES20.glClearStencil(0);
        GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);
        // Masks write only the stencil, never color.
        GLES20.glColorMask(false, false, false, false);
        // Depth test is off, so every pixel that passes the stencil test is incremented.
        GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_INCR);
        for (int i = 0; i < masks.size(); i++) {
            // Mask i raises only pixels already at i, so after n masks a pixel holds n only inside
            // all of them. With two masks, a pixel inside both ends at 2, one inside only the
            // first at 1, and one inside only the second stays at 0.
            GLES20.glStencilFunc(GLES20.GL_EQUAL, i, 0xFF);
            masks.get(i).draw(this);
        }
        GLES20.glColorMask(true, true, true, true);
        GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
        // From here on, only pixels that passed every mask are drawn, and the stencil keeps its
        // values while images draw.
        GLES20.glStencilFunc(GLES20.GL_EQUAL, masks.size(), 0xFF);
    }

    /**
     * Draws the image over its rect, the border pixels of each edge unscaled.
     */
    public void drawImage(DisplayImage image) {
        // An invalid texture is replaced by the fallback texture.
        EngineTexture texture = EngineTexture.isValid(image.texture) ? image.texture : DefaultTextures.fallback;
        int width = image.rect.getScreenW(), height = image.rect.getScreenH();
        // The screen border is clamped to half the smaller side so opposite borders never cross.
        // Example: a 100 x 40 rect with border 30 gives 20, so xs is 0, 20, 80, 100 and ys is 0,
        // 20, 20, 40.
        float border = Math.min(image.border, Math.min(width, height) / 2.0f);
        // The texture border uses the unclamped border in texture pixels, capped at half the
        // texture: border 16 on a texture 64 pixels wide gives 0.25.
        float borderU = Math.min(image.border / (float) texture.getWidth(), 0.5f);
        float borderV = Math.min(image.border / (float) texture.getHeight(), 0.5f);
        float[] xs = {0, border, width - border, width};
        float[] ys = {0, border, height - border, height};
        float[] us = {0, borderU, 1 - borderU, 1};
        // Texture rows run from the top of the image, the UI's y from the bottom.
        float[] vs = {1, 1 - borderV, borderV, 0};
        // Nine cells, bottom row first, and a cell with zero width or height is skipped. In the
        // 100 x 40 example the middle row has zero height, which leaves six quads; border 0 leaves
        // only the center quad, showing the whole texture.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                if (xs[column + 1] > xs[column] && ys[row + 1] > ys[row]) {
                    drawQuad(texture, image.color, image.rect.getTransformMatrix(), xs[column], ys[row],
                            xs[column + 1] - xs[column], ys[row + 1] - ys[row], us[column], vs[row], us[column + 1], vs[row + 1]);
                }
            }
        }
    }

    /**
     * Draws the part (u0, v0)-(u1, v1) of texture, tinted by color, over the rectangle (x, y,
     * width, height) of a rect whose matrix is model.
     */
    public void drawQuad(EngineTexture texture, ColorINT color, float[] model, float x, float y, float width, float height,
                         float u0, float v0, float u1, float v1) {
        // use() must come first, because it binds the image program that the uniforms below go to.
        OGLES ogles = use(imageProgram);
        ogles.uniformMatrix4("u_MVPMatrix", mvp(model));
        bindTexture(ogles, texture);
        // The alpha is scaled from 0-255 to 0-1 here, beside the color's float channels.
        GLES20.glUniform4f(GLES20.glGetUniformLocation(imageProgram.shader.program, "u_color"),
                color.getRedFloat(), color.getGreenFloat(), color.getBlueFloat(), color.getAlpha() / 255.0f);
        // quad refills the shared buffers, so it must run before they are handed to the
        // attributes.
        quad(x, y, width, height, u0, v0, u1, v1);
        ogles.attributeVector2("a_Position", positions);
        ogles.attributeVector2("a_TexCoordinate", uvs);
        // Two triangles: the 6 vertices that quad wrote.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }

    /**
     * Draws the area of the mask (see MaskModel) into the stencil. The stencil takes a pixel or
     * not, so a circle's smooth margin is not drawn.
     */
    public void drawMask(MaskModel mask) {
        OGLES ogles = use(maskProgram);
        ogles.uniformMatrix4("u_MVPMatrix", mvp(mask.rect.getTransformMatrix()));
        bindTexture(ogles, EngineTexture.isValid(mask.texture) ? mask.texture : DefaultTextures.fallback);
        int width = mask.rect.getScreenW(), height = mask.rect.getScreenH();
        int count;
        // A circular mask draws a fan from the center of its rect. Any other mask covers the whole
        // rect, with v flipped so the texture's top row meets the rect's top.
        if (mask.circular) {
            count = sector(width, height, mask.circleParams.rotation, mask.circleParams.length);
        } else {
            quad(0, 0, width, height, 0, 1, 1, 0);
            count = 6;
        }
        ogles.attributeVector2("a_Position", positions);
        ogles.attributeVector2("a_TexCoordinate", uvs);
        // Draws the count vertices that the chosen branch wrote.
        GLES20.glDrawArrays(mask.circular ? GLES20.GL_TRIANGLE_FAN : GLES20.GL_TRIANGLES, 0, count);
    }

    private OGLES use(ShaderProgram program) {
        OGLES ogles = OGLESProvider.get();
        // Switching programs releases the old one first; the same program stays bound across
        // consecutive draws.
        if (bound != program) {
            if (bound != null) bound.release(ogles);
            program.bindShader(ogles);
            bound = program;
        }
        ogles.setShaderTextureQuantity(0);
        return ogles;
    }

    private float[] mvp(float[] model) {
        Matrix.multiplyMM(mvp, 0, projection, 0, model, 0);
        return mvp;
    }

    private static void bindTexture(OGLES ogles, EngineTexture texture) {
        texture.bind();
        ogles.uniformTexture("u_texture", texture.getTextureId());
    }

    /**
     * Fills positions and uvs with the two triangles of a rectangle.
     */
    private void quad(float x, float y, float width, float height, float u0, float v0, float u1, float v1) {
        positions.clear();
        // Two counterclockwise triangles in y-up space: bottom-left, bottom-right, top-right, then
        // bottom-left, top-right, top-left.
        positions.put(x).put(y).put(x + width).put(y).put(x + width).put(y + height)
                .put(x).put(y).put(x + width).put(y + height).put(x).put(y + height);
        // flip sets the limit to the 12 floats just written, so the attribute reads exactly this
        // shape.
        positions.flip();
        uvs.clear();
        uvs.put(u0).put(v0).put(u1).put(v0).put(u1).put(v1)
                .put(u0).put(v0).put(u1).put(v1).put(u0).put(v1);
        uvs.flip();
    }

    /**
     * Fills positions and uvs with the fan of the sector of the ellipse in (0, 0, width, height)
     * from rotation, length degrees counterclockwise; gives the number of vertices.
     */
    private int sector(int width, int height, float rotation, float length) {
        // Lengths outside 0 to 360 degrees are clamped, so 500 draws a full circle.
        float sweep = Math.max(0, Math.min(length, 360));
        // Segments scale with the sweep, with at least one: 90 degrees gives ceil(64 * 90 / 360) =
        // 16 segments and 18 vertices. A sweep of 0 gives one segment whose two rim points
        // coincide, so nothing shows. A full circle gives 66 vertices, exactly the buffers'
        // capacity.
        int segments = Math.max(1, (int) Math.ceil(CIRCLE_SEGMENTS * sweep / 360));
        positions.clear();
        uvs.clear();
        // The fan's first vertex is the center of both the rect and the texture.
        positions.put(width / 2.0f).put(height / 2.0f);
        uvs.put(0.5f).put(0.5f);
        for (int i = 0; i <= segments; i++) {
            // Angle 0 points right along x, and angles grow counterclockwise in the y-up UI space.
            double angle = Math.toRadians(rotation + sweep * i / segments);
            float u = (float) (0.5 + 0.5 * Math.cos(angle)), v = (float) (0.5 + 0.5 * Math.sin(angle));
            // Scaling the unit circle's u and v by the rect gives the ellipse inscribed in it. v
            // is flipped for the texture, whose rows run from the top.
            positions.put(u * width).put(v * height);
            uvs.put(u).put(1 - v);
        }
        positions.flip();
        uvs.flip();
        return segments + 2;
    }

    private static FloatBuffer floats(int count) {
        // A direct buffer in native byte order, 4 bytes per float, the form GL reads vertex data
        // in.
        return ByteBuffer.allocateDirect(count * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
