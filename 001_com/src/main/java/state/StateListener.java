/*
 * Implementations receive the new AppContext.State through onStateChanged.
 */
package state;

import app.AppContext;

/**
 * Told when the player leaves or comes back to the foreground.
 */
public interface StateListener {
    void onStateChanged(AppContext.State state);
}
