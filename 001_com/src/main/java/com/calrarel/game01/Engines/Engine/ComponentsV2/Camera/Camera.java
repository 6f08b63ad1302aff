/*
 * Builds view and projection matrices from its object's transform and settings at each render,
 * then draws materials, outlines and particles with them and can pass the result through filters.
 * isInView and isInFrustum test against the frustum of the most recent render, since only render
 * recomputes it. Without filters the camera draws straight into its rect of the screen. With
 * filters it draws into its own framebuffer sized by renderPercentage, and applyFilters runs each
 * filter over that image and draws it onto the rect.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.calrarel.game01.Engines.Engine.ComponentsV2.ParticleSystem.ParticleEmitter;
import com.calrarel.game01.Engines.Engine.ComponentsV2.ParticleSystem.ParticleRenderer;
import com.calrarel.game01.Engines.Engine.Material.Material;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.Vector.AABB;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import display.ScreenMetrics;
import framebuffer.FrameBuffer;
import frustum.Frustum;
import geometry.NormalizedRect;
import gl.GlState;
import model.Model;
import outline.OutlineManager;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;

/**
 * A camera on its object: it sees along the object's forward axis (+z) with the object's up (+y)
 * up and right (+x) to the right, and draws into its rect, a part of the screen given as
 * fractions of its size from the bottom left. Perspective cameras take fov as the vertical angle
 * in degrees; orthographic ones show ortho world units from bottom to top. Nothing nearer than
 * minimalDistance or farther than renderDistance is drawn.
 */
public class Camera extends Component implements Serializable {
    public static final String TYPE_NAME = "Camera";

    static {
        // Runs when the class is initialized and registers the type under TYPE_NAME with a
        // descriptor whose fromJson also restores filters.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }

            @Override
            public Class<?> getComponentClass() {
                return Camera.class;
            }

            /**
             * The camera's fields, and its filters from "filters", each by its "serialisedType".
             */
            @Override
            public Component fromJson(JsonObject json) {
                // The base fromJson builds the camera; filters is transient, so it is filled here
                // by appending each entry of the "filters" array, dropping any for which
                // Filter.deserialize returns null.
                Camera camera = (Camera) ComponentDescriptor.super.fromJson(json);
                JsonElement filters = json.get("filters");
                if (filters != null) {
                    for (JsonElement filter : filters.getAsJsonArray()) {
                        Filter read = Filter.deserialize(filter.getAsJsonObject());
                        if (read != null) {
                            camera.filters.add(read);
                        }
                    }
                }
                return camera;
            }
        });
    }

    public enum CameraProjection { Perspective, Orthographic }

    public float renderDistance = 1000.0f;
    public float fov = 60.0f;
    public float minimalDistance = 0.1f;
    /**
     * The resolution of the camera's image, in percent of its rect on the screen.
     */
    public int renderPercentage = 100;
    public int layer = 1;
    public CameraProjection projection = CameraProjection.Perspective;
    public float ortho = 10.0f;
    public boolean showGizmo;
    /**
     * Whether the camera draws on the screen.
     */
    public boolean showInScreen = true;
    public NormalizedRect rect = new NormalizedRect(0.0f, 0.0f, 1.0f, 1.0f);
    /**
     * The image the camera filters work on, shared by them.
     */
    public transient FrameBuffer filterBuffer;
    /**
     * The filters the camera's image goes through, in order, before it is shown.
     */
    public transient List<Filter> filters = new ArrayList<>();
    /**
     * The camera's own framebuffer, made on the first filtered render and given the current image
     * size on every one after.
     */
    private transient FrameBuffer image;
    private transient Model imageModel;

    /**
     * Rewritten at the start of each render; between renders these and the frustum hold the last
     * render's camera.
     */
    private final transient float[] projectionMatrix = new float[16];
    private final transient float[] viewMatrix = new float[16];
    private final transient Frustum frustum = new Frustum();

    public Camera() {
        super(TYPE_NAME);
    }

    public Camera(float renderDistance, float fov, float minimalDistance, int renderPercentage, int layer, CameraProjection projection,
                  float ortho, boolean showGizmo, float rectWidth, float rectHeight, float rectX, float rectY, boolean showInScreen) {
        this();
        this.renderDistance = renderDistance;
        this.fov = fov;
        this.minimalDistance = minimalDistance;
        this.renderPercentage = renderPercentage;
        this.layer = layer;
        this.projection = projection;
        this.ortho = ortho;
        this.showGizmo = showGizmo;
        rect.width = rectWidth;
        rect.height = rectHeight;
        rect.x = rectX;
        rect.y = rectY;
        this.showInScreen = showInScreen;
    }

    public CameraProjection getProjection() {
        return projection;
    }

    public NormalizedRect getRect() {
        return rect;
    }

    public int getScaledRectWidth() {
        // Example: a width of 0.5 on a 1080-pixel-wide screen gives 540.
        return Math.round(rect.width * ScreenMetrics.getWidth());
    }

    public int getScaledRectHeight() {
        return Math.round(rect.height * ScreenMetrics.getHeight());
    }

    public int getScaledRectPosX() {
        return Math.round(rect.x * ScreenMetrics.getWidth());
    }

    public int getScaledRectPosY() {
        return Math.round(rect.y * ScreenMetrics.getHeight());
    }

    /**
     * The width of the camera's image in pixels: its rect at renderPercentage.
     */
    public int getImageWidth() {
        // Integer arithmetic: a 540-pixel rect at 75 percent gives 40500 / 100 = 405, and
        // multiplying first keeps 540 at 1 percent at 5 instead of 0.
        return getScaledRectWidth() * renderPercentage / 100;
    }

    public int getImageHeight() {
        return getScaledRectHeight() * renderPercentage / 100;
    }

    /**
     * True when the camera is on an object and has an image on the screen to draw.
     */
    public boolean canRender() {
        // Needs the object for the matrices and a non-empty image, so a rect or percentage that
        // rounds to 0 pixels skips the camera.
        return gameObject != null && showInScreen && getImageWidth() > 0 && getImageHeight() > 0;
    }

    /**
     * Whether any of the mesh, placed by matrix (column-major), may be seen by the camera as of
     * its last render: its bounds, as a sphere, are not wholly outside the view.
     */
    public boolean isInView(Vertex vertex, float[] matrix) {
        // The radius is the length of the half size, which is half the box diagonal, so the sphere
        // encloses the box and the test can also pass for meshes just outside the view.
        AABB bounds = vertex.getAABB().transform(matrix);
        return frustum.intersectsSphere(bounds.cx, bounds.cy, bounds.cz, bounds.getHalfSize().length());
    }

    /**
     * Takes the view (world to camera space, looking down -z as GL does) and the projection from
     * the object's transform and the settings.
     */
    private void updateMatrices() {
        float[] world = gameObject.transform.getMatrix();
        // The rotation columns, without the scale, and the position.
        float[] axes = new float[9];
        for (int column = 0; column < 3; column++) {
            // A column's length is the object's scale on that axis, and dividing by it leaves a
            // unit axis; a column (0, 2, 0) gives length 2 and axis (0, 1, 0).
            float length = (float) Math.sqrt(world[column * 4] * world[column * 4] + world[column * 4 + 1] * world[column * 4 + 1] + world[column * 4 + 2] * world[column * 4 + 2]);
            for (int row = 0; row < 3; row++) {
                // A zero scale would divide by zero, so that axis is left as zeros.
                axes[column * 3 + row] = length == 0.0f ? 0.0f : world[column * 4 + row] / length;
            }
        }
        // The inverse of a rotation is its transpose; z is turned around so forward becomes -z.
        Matrix.setIdentityM(viewMatrix, 0);
        for (int row = 0; row < 3; row++) {
            float sign = row == 2 ? -1.0f : 1.0f;
            for (int column = 0; column < 3; column++) {
                // The element at (row, column) takes component column of axis row, which
                // transposes the rotation part.
                viewMatrix[column * 4 + row] = sign * axes[row * 3 + column];
            }
            // The translation is minus the rotated camera position, so the camera itself lands at
            // the origin; a camera at (0, 0, 5) with no rotation gets a z translation of 5.
            viewMatrix[12 + row] = -sign * (axes[row * 3] * world[12] + axes[row * 3 + 1] * world[13] + axes[row * 3 + 2] * world[14]);
        }
        // A 1920 by 1080 rect gives 1.78; a rect of height 0 would make this infinite or NaN,
        // which canRender rules out for callers that check it.
        float aspect = (float) getScaledRectWidth() / getScaledRectHeight();
        if (projection == CameraProjection.Orthographic) {
            // ortho is the full visible height: 10 gives -5 to 5 vertically and, at aspect 2, -10
            // to 10 horizontally.
            float halfHeight = ortho / 2.0f;
            Matrix.orthoM(projectionMatrix, 0, -halfHeight * aspect, halfHeight * aspect, -halfHeight, halfHeight, minimalDistance, renderDistance);
        } else {
            Matrix.perspectiveM(projectionMatrix, 0, fov, aspect, minimalDistance, renderDistance);
        }
        frustum.extractPlanes(projectionMatrix, viewMatrix);
    }

    /**
     * Draws, in its rect, what the materials hold, blending by alpha (depth cleared first, so a
     * later camera draws over an earlier one), then the outlines and the particles. With filters
     * the camera draws into an image of its own, which goes through them and is then shown in the
     * rect.
     */
    public void render(Iterable<Material> materials) {
        updateMatrices();
        int x = getScaledRectPosX(), y = getScaledRectPosY(), width = getScaledRectWidth(), height = getScaledRectHeight();
        if (filters.isEmpty()) {
            GLES20.glViewport(x, y, width, height);
            // glClear ignores the viewport, so the scissor limits the depth clear to this rect and
            // leaves alone what other cameras drew elsewhere.
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            GLES20.glScissor(x, y, width, height);
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        } else {
            if (image == null) {
                image = new FrameBuffer(getImageWidth(), getImageHeight());
            }
            // Called on every filtered render, so the image follows changes to the rect, the
            // screen or renderPercentage.
            image.resizeAndBind(getImageWidth(), getImageHeight());
            // The image belongs to the camera, so color is cleared too, unlike the screen path,
            // which keeps what is already on the screen.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GlState.enableBlending();
        GlState.setNormalBlend();
        for (Material material : materials) {
            material.draw(this, projectionMatrix, viewMatrix);
        }
        OutlineManager.render(this, projectionMatrix, viewMatrix);
        if (!ParticleRenderer.emitters.isEmpty()) {
            ParticleRenderer.render(this, projectionMatrix, viewMatrix);
        }
        if (!filters.isEmpty()) {
            applyFilters(x, y, width, height);
        }
    }

    /**
     * Each filter, in order, prepares and then changes the camera's image; the image is then
     * drawn over the rect of the screen.
     */
    private void applyFilters(int x, int y, int width, int height) {
        // Filters draw whole-image passes, so depth testing stays off until the filtered image is
        // on the screen.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        for (Filter filter : filters) {
            // Rebinding before each filter makes the camera's image the target again, whatever the
            // previous filter left bound.
            image.bind();
            filter.prepare(image, this);
            filter.apply(image, this);
        }
        if (imageModel == null) {
            imageModel = new Model();
            imageModel.load("Engine/Primitives/Models/fsq.obj");
        }
        // Framebuffer 0 is the screen, and the viewport returns to full rect size, so an image
        // below 100 percent is stretched to fill the rect.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(x, y, width, height);
        imageModel.drawWithProgram(image.getTexture(), null, 1.0f, 1.0f, 0.0f, 0.0f, null, false, imageModel.getProgram());
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * Whether the camera draws the emitter: the emitter's layer, rounded, is the camera's.
     */
    public boolean acceptsLayer(ParticleEmitter emitter) {
        // Example: a layer of 1.4 rounds to 1 and matches a camera on layer 1, while 1.5 rounds to
        // 2.
        return Math.round(emitter.layer) == layer;
    }

    /**
     * Whether any of the emitter's particles may be seen by the camera as of its last render.
     */
    public boolean isInFrustum(ParticleEmitter emitter) {
        Vector3 center = emitter.boundsCenter;
        return frustum.intersectsSphere(center.getXCoord(), center.getYCoord(), center.getZCoord(), emitter.boundsRadius);
    }
}
