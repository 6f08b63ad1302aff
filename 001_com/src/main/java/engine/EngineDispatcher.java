/*
 * Holds the engine thread's work queues. runOnEngine and runLater may be called from any thread
 * and only add to lock-free queues. The frame loop calls runQueued on the engine thread. It runs
 * what runOnEngine posted before the call, then what runLater posted before the call, so work that
 * is posted while runQueued runs waits one more frame. Each task's exception is printed and does
 * not stop the rest.
 */
package engine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.AppCallbacks;
import app.AppContext;
import app.ContextProvider;
import com.calrarel.game01.Engines.Engine.Renders.OGLSurfaceView;
import com.calrarel.game01.Engines.Engine.Settings.Physics.PhysicsSettings;
import fonts.FontManager;
import themes.Theme;
import themes.ThemeLookup;

/**
 * The engine thread's queue. Work posted from any thread runs at the start of the next frame;
 * work posted with runLater runs on a frame after the one that is running.
 */
public class EngineDispatcher {
    private static final EngineDispatcher instance = new EngineDispatcher();
    /**
     * Concurrent queues, so other threads can add while the engine thread drains them without any
     * lock.
     */
    private static final ConcurrentLinkedQueue<JAVARuntime.Runnable> queue = new ConcurrentLinkedQueue<>();
    private static final ConcurrentLinkedQueue<JAVARuntime.Runnable> later = new ConcurrentLinkedQueue<>();

    /**
     * Frames run since the engine started.
     */
    public static long frameCount;

    /**
     * The engine's fonts.
     */
    public static final FontManager fontManager = new FontManager();

    public static EngineDispatcher getInstance() {
        return instance;
    }

    /**
     * The UI theme: the textures widgets draw with when they have none of their own.
     */
    public Theme getTheme() {
        return ThemeLookup.getDefault();
    }

    /**
     * The compiled project's physics settings.
     */
    public PhysicsSettings getPhysicsSettings() {
        return Engine.settings.physics;
    }

    /**
     * Asks the player's GL view to draw a frame; without a player view nothing happens.
     */
    public void requestRender() {
        ContextProvider provider = AppContext.getProvider();
        // Only an AppCallbacks provider exposes a GL view, so with any other provider this does
        // nothing.
        if (provider instanceof AppCallbacks) {
            OGLSurfaceView view = ((AppCallbacks) provider).getGlView();
            if (view != null) view.requestRender();
        }
    }

    public static void runOnEngine(JAVARuntime.Runnable runnable) {
        queue.add(runnable);
    }

    public static void runLater(JAVARuntime.Runnable runnable) {
        later.add(runnable);
    }

    /**
     * Runs what was posted before this frame began, then what was left for a later frame before
     * it. Called by the frame loop on the engine thread.
     */
    public static void runQueued() {
        // Taken before anything runs, so runLater calls made by the tasks below land in the next
        // frame.
        List<JAVARuntime.Runnable> due = new ArrayList<>(later);
        later.removeAll(due);
        // The size is read once, so tasks that queue more work while running do not keep this
        // frame going; their work runs next frame.
        for (int n = queue.size(); n > 0; n--) run(queue.poll());
        for (JAVARuntime.Runnable runnable : due) run(runnable);
    }

    private static void run(JAVARuntime.Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
