// Banner of a settings screen, loaded while the screen is in front. This build has no ad network, so a load finds no ad and the screen keeps its layout; the listener hears of nothing.
package unnamed;

import android.app.Activity;

public final class AdLoader {
    private Activity activity;
    private final Runnable onLoaded;

    public AdLoader(Activity activity, Runnable onLoaded) {
        this.activity = activity;
        this.onLoaded = onLoaded;
    }

    public void load() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // No ad network: nothing is requested and onLoaded is not called.
    }

    public void close() {
        activity = null;
    }
}
