/*
 * Holds the player engine's global state: the settings read from the compiled project, the host
 * activity, and the path and loader objects. init reads settings.json once and defines the input
 * keys from it. Hooks.attach binds the activity and loads world.json into WorldHolder.current.
 * release clears the activity again. surfaceLost is a flag that marks a lost GL surface for the
 * thread that draws.
 */
package engine;

import android.app.Activity;
import android.content.Context;

import com.calrarel.game01.Engines.Engine.Settings.GraphicsSettings;
import com.calrarel.game01.Engines.Engine.Settings.Physics.PhysicsSettings;
import com.calrarel.game01.Engines.Engine.World.World;

import files.FileLoader;
import input.KeyInput;
import paths.AppPaths;
import worlds.WorldHolder;

/**
 * The engine of the player process: its settings, read from the compiled project, and the host
 * activity it runs in.
 */
public class Engine {
    public enum OGLVersion { GL2, GL3, GL31 }

    public static class RenderSettings {
        /**
         * GL2 stays in force when settings.json names no version.
         */
        public OGLVersion oglVersion = OGLVersion.GL2;
    }

    public static class InputSettings {
        public String[] keys, axes;
    }

    /**
     * The compiled project's settings.json.
     */
    public static class Settings {
        public RenderSettings renderSettings = new RenderSettings();
        public GraphicsSettings graphics = new GraphicsSettings();
        public InputSettings input = new InputSettings();
        public PhysicsSettings physics = new PhysicsSettings();
    }

    public static class Hooks {
        public Activity activity;

        /**
         * Binds the engine to the player activity that will run its frames, and reads the
         * compiled project's world.json as the world to run.
         */
        public void attach(Activity activity) {
            this.activity = activity;
            // Loading uses the activity just stored, so attach must run before anything reads
            // WorldHolder.current.
            WorldHolder.current = World.load(AppPaths.PROJECT + "world.json", activity);
        }
    }

    /**
     * Not final, because init replaces the whole object with the parsed one; code holding the old
     * Settings keeps the defaults.
     */
    public static Settings settings = new Settings();
    public static final Hooks hooks = new Hooks();
    public static final AppPaths paths = new AppPaths();
    public static final FileLoader loader = new FileLoader();
    public static String savedPath;
    /**
     * Set when the GL surface is lost: its GL objects are gone and are made again on the next
     * surface.
     */
    public static volatile boolean surfaceLost;

    /**
     * Reads the compiled project's settings; without a project the defaults stay.
     */
    public static void init(Context context) {
        try {
            // FileLoader.readText throws UncheckedIOException for a missing file, and Gson throws
            // its own runtime exceptions for bad JSON; both are caught below.
            settings = FileLoader.getGson().fromJson(
                    FileLoader.readText(AppPaths.PROJECT + "settings.json", context), Settings.class);
        } catch (RuntimeException e) {
            // On failure the default Settings stay and KeyInput.define is skipped, so no keys or
            // axes are defined.
            return;
        }
        KeyInput.define(settings.input.keys, settings.input.axes);
    }

    public static void release(Context context) {
        // Only the activity reference is dropped; settings and the loaded world are kept.
        hooks.activity = null;
    }

    public static void onSurfaceLost() {
        surfaceLost = true;
    }
}
