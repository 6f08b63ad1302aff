/*
 * Callbacks for leaving the app to open a URL and for returning.
 */
package app.util;

/**
 * Told when the app comes back after a URL was opened in another app, and when it leaves for it.
 */
public interface UrlListener {
    void onResume();

    void onPause();
}
