// Stand-in for the ad library's start-up initializer: there is no ad network here, so it only records that ads were set up.
package adinit;

import android.app.Application;

public class AdInitializer {
    private static boolean initialized;

    public static void init(Application application) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
