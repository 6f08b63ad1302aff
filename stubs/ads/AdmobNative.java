// Stand-in: the player's ad service (Google Mobile Ads) is not part of this build. This class
// answers for it that no ad service is there: it is never active nor granted, and its error says so.
package ads;

/**
 * The ad service as JAVARuntime.Admob reaches it.
 */
public final class AdmobNative {
    /**
     * The error the ad service reports.
     */
    public static final String NO_SERVICE = "No ad service in this build: Admob is a stand-in";

    private AdmobNative() {
    }

    /**
     * Asks for ads or for none; there is no ad service to start or stop.
     */
    public static void setEnabled(boolean enable) {
    }

    public static boolean isActive() {
        return false;
    }

    public static boolean isGranted() {
        return false;
    }

    public static String lastError() {
        return NO_SERVICE;
    }
}
