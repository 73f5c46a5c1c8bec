// Interstitial ads between entry actions. No ads are served, so showAd never shows one and the screen goes on.
package manager;

import android.app.Activity;
import android.content.Context;

public class InterstitialManager {
    private static final InterstitialManager instance = new InterstitialManager();
    private int actions;

    public static InterstitialManager getInstance() {
        return instance;
    }

    /** Counts a user action that could earn an ad. */
    public void markAction(Context context) {
        actions++;
    }

    /** Shows a loaded ad; returns whether one was shown (never, without an ad network). */
    public boolean showAd(Activity activity) {
        return false;
    }
}
