// Stand-in for androidx.appcompat's ActionBar: hands the called members to the framework's action bar.
package androidx.appcompat.app;

/**
 * The real androidx ActionBar is abstract with many more members; this one forwards four calls to
 * the framework bar.
 */
public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void setDisplayShowHomeEnabled(boolean enabled) {
        bar.setDisplayShowHomeEnabled(enabled);
    }

    public void hide() {
        bar.hide();
    }
}
