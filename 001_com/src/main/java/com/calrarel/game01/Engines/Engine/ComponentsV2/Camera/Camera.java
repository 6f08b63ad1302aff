package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.calrarel.game01.Engines.Engine.Material.Material;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.Vector.AABB;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;

import java.io.Serializable;

import display.ScreenMetrics;
import framebuffer.FrameBuffer;
import frustum.Frustum;
import geometry.NormalizedRect;
import gl.GlState;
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
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }

            @Override
            public Class<?> getComponentClass() {
                return Camera.class;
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
        return getScaledRectWidth() * renderPercentage / 100;
    }

    public int getImageHeight() {
        return getScaledRectHeight() * renderPercentage / 100;
    }

    /**
     * True when the camera is on an object and has an image on the screen to draw.
     */
    public boolean canRender() {
        return gameObject != null && showInScreen && getImageWidth() > 0 && getImageHeight() > 0;
    }

    /**
     * The view matrix of the last render (column-major): world to camera space, looking down -z
     * as GL does.
     */
    public float[] getViewMatrix() {
        return viewMatrix;
    }

    public float[] getProjectionMatrix() {
        return projectionMatrix;
    }

    /**
     * Whether any of the mesh, placed by matrix (column-major), may be seen by the camera as of
     * its last render: its bounds, as a sphere, are not wholly outside the view.
     */
    public boolean isInView(Vertex vertex, float[] matrix) {
        AABB bounds = vertex.getAABB().transform(matrix);
        return frustum.intersectsSphere(bounds.cx, bounds.cy, bounds.cz, bounds.getHalfSize().length());
    }

    /**
     * Takes the view and projection from the object's transform and the settings.
     */
    public void updateMatrices() {
        float[] world = gameObject.transform.getMatrix();
        // The rotation columns, without the scale, and the position.
        float[] axes = new float[9];
        for (int column = 0; column < 3; column++) {
            float length = (float) Math.sqrt(world[column * 4] * world[column * 4] + world[column * 4 + 1] * world[column * 4 + 1] + world[column * 4 + 2] * world[column * 4 + 2]);
            for (int row = 0; row < 3; row++) {
                axes[column * 3 + row] = length == 0.0f ? 0.0f : world[column * 4 + row] / length;
            }
        }
        // The inverse of a rotation is its transpose; z is turned around so forward becomes -z.
        Matrix.setIdentityM(viewMatrix, 0);
        for (int row = 0; row < 3; row++) {
            float sign = row == 2 ? -1.0f : 1.0f;
            for (int column = 0; column < 3; column++) {
                viewMatrix[column * 4 + row] = sign * axes[row * 3 + column];
            }
            viewMatrix[12 + row] = -sign * (axes[row * 3] * world[12] + axes[row * 3 + 1] * world[13] + axes[row * 3 + 2] * world[14]);
        }
        float aspect = (float) getScaledRectWidth() / getScaledRectHeight();
        if (projection == CameraProjection.Orthographic) {
            float halfHeight = ortho / 2.0f;
            Matrix.orthoM(projectionMatrix, 0, -halfHeight * aspect, halfHeight * aspect, -halfHeight, halfHeight, minimalDistance, renderDistance);
        } else {
            Matrix.perspectiveM(projectionMatrix, 0, fov, aspect, minimalDistance, renderDistance);
        }
        frustum.extractPlanes(projectionMatrix, viewMatrix);
    }

    /**
     * Draws, in its rect, what the materials hold, blending by alpha (depth cleared first, so a
     * later camera draws over an earlier one).
     */
    public void render(Iterable<Material> materials) {
        updateMatrices();
        int x = getScaledRectPosX(), y = getScaledRectPosY(), width = getScaledRectWidth(), height = getScaledRectHeight();
        GLES20.glViewport(x, y, width, height);
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(x, y, width, height);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GlState.enableBlending();
        GlState.setNormalBlend();
        for (Material material : materials) {
            material.draw(this, projectionMatrix, viewMatrix);
        }
    }
}
