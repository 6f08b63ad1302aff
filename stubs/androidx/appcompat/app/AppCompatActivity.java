// Stand-in for androidx.appcompat's AppCompatActivity (no registry here serves it): the members the
// player's activities call, over the framework's Activity and its action bar.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    /**
     * Wraps the framework bar in a new object on each call, whereas AndroidX returns the bar its
     * own delegate builds.
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
