/*
 * Sets the decor view flags for sticky immersive mode: both bars are hidden, content is laid out
 * beneath them, and an edge swipe shows them only briefly.
 */
package graphics;

import android.app.Activity;
import android.view.View;

/**
 * The system bars of the player's window.
 */
public class SystemUi {
    public static void hide(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
