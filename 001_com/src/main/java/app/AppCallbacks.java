/*
 * Lists what the player activity supplies to the engine: assets, threads, the GL view, display
 * settings and app state. AppContext.setProvider calls onInit when it receives one.
 */
package app;

import android.content.res.AssetManager;

import com.calrarel.game01.Engines.Engine.Renders.OGLSurfaceView;

/**
 * The player activity's services for the engine.
 */
public interface AppCallbacks extends ContextProvider {
    void onInit();
    AssetManager getAssets();
    boolean isMainThread();
    OGLSurfaceView getGlView();
    AppContext.State getAppState();
    void runOnUiThread(Runnable runnable);
    int getSurfaceType();
    boolean isDebug();
    int getRenderMode();
    boolean isFullscreen();
    boolean isPaused();
    int getFrameRate();
    int getDensity();
    String getPackageId();
}
