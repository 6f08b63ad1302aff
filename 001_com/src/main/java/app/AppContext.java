/*
 * Keeps the current context provider in a static field, so setting a new provider replaces the old
 * one for every later call.
 */
package app;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Holds the host that currently provides the Android context to the engine.
 */
public class AppContext {
    public enum State { InGame, OutOfApp }

    private static ContextProvider provider;

    public static void setProvider(ContextProvider contextProvider) {
        provider = contextProvider;
        // onInit runs after the field is set, so any code it starts already sees the new provider.
        if (contextProvider instanceof AppCallbacks) ((AppCallbacks) contextProvider).onInit();
    }

    public static ContextProvider getProvider() {
        return provider;
    }

    public static Context getContext() {
        return provider != null ? provider.getContext() : null;
    }

    public static AssetManager getAssetManager() {
        // Expects a provider to be set, since it uses the context directly.
        return getContext().getAssets();
    }
}
