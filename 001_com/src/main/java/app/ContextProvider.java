/*
 * Gives the engine the Android context and activity of whichever host implements it.
 */
package app;

import android.app.Activity;
import android.content.Context;

/**
 * Gives the engine the Android context and activity that currently host it.
 */
public interface ContextProvider {
    Context getContext();
    Activity getActivity();
}
