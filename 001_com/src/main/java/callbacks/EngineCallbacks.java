/*
 * Lets an engine part react to the engine starting, each frame and stopping; every call gets the
 * dispatcher and the Android context.
 */
package callbacks;

import android.content.Context;

import engine.EngineDispatcher;

/**
 * An engine part told when the engine starts, runs a frame and stops.
 */
public interface EngineCallbacks {
    void onStart(EngineDispatcher engine, Context context);
    void onUpdate(EngineDispatcher engine, Context context);
    void onStop(EngineDispatcher engine, Context context);
}
