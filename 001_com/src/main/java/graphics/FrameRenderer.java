/*
 * Drives the engine from GLSurfaceView's callbacks. Surface creation resets the pipelines and the
 * UI, a size change sets the viewport, and each draw call runs one fixed sequence of engine steps.
 * The world is read once per frame from WorldHolder, so swapping it takes effect on the next
 * frame. Without a world the screen is only cleared to black.
 */
package graphics;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.calrarel.game01.Engines.Engine.Settings.GraphicsSettings;
import com.calrarel.game01.Engines.Engine.World.World;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.ui.UserInterface;
import display.ScreenMetrics;
import engine.Engine;
import engine.EngineDispatcher;
import input.KeyInput;
import pipeline.RenderPipeline;
import timing.Time;
import worlds.WorldHolder;

/**
 * The GL thread's renderer, and the engine's frame: each onDrawFrame runs the engine queue,
 * advances the clock, reads the input, updates the world, steps its physics, lays out its UI and
 * draws it, the UI last.
 */
public class FrameRenderer implements GLSurfaceView.Renderer {
    public enum Mode { Normal }

    public final Context context;
    public final Mode mode;

    public FrameRenderer(Context context, Mode mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Engine.surfaceLost = false;
        RenderPipeline.onSurfaceCreated();
        UserInterface.onSurfaceCreated();
        JAVARuntime.Thread.setEngineThread();
        Time.update();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport always covers the whole surface.
        ScreenMetrics.setSize(width, height);
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * Start of the current frame for the limiter; it is set at construction and reset at the end
     * of each limitFrames.
     */
    private long frameStart = System.nanoTime();

    @Override
    public void onDrawFrame(GL10 gl) {
        limitFrames();
        // Queued tasks run before the clock and input, so their changes show up in this frame's
        // update.
        EngineDispatcher.runQueued();
        Time.update();
        EngineDispatcher.frameCount++;
        KeyInput.update();
        World world = WorldHolder.current;
        if (world != null) {
            world.update();
            world.physics.applyChangesToWorld(world);
            world.physics.stepSimulation(world);
            world.finishStep();
            // The UI updates after the physics step, so it lays out against this frame's world.
            UserInterface.update(world);
        }
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (world != null) {
            RenderPipeline.render(world);
            UserInterface.draw();
        }
    }

    /**
     * Waits until the frame limit of the graphics settings lets the next frame begin.
     */
    private void limitFrames() {
        GraphicsSettings graphics = Engine.settings.graphics;
        if (graphics.enableFrameLimit) {
            // Example at a limit of 60: the budget is 16,666,666 ns, so a frame that took 10 ms
            // sleeps about 6,666,666 ns, passed as 6 ms and 666,666 ns. Math.max keeps a limit of
            // 0 from dividing by zero.
            long wait = frameStart + 1_000_000_000L / Math.max(1, graphics.limitFrames) - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        // This is reset after sleeping, and also when the limit is off, so the next budget counts
        // from here.
        frameStart = System.nanoTime();
    }
}
