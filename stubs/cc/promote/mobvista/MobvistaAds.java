// Stand-in for the Mobvista ad network's app wall: serves no ad, so showing or preloading the wall does nothing.
package cc.promote.mobvista;

import android.app.Activity;

public final class MobvistaAds {

    /** No wall to show: the page stays as it is. */
    public static void showWall(Activity activity) {
    }

    public static void preloadWall() {
    }
}
