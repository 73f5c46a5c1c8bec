// The screen's ad preload gate: a screen shows a wait dialog while ads load, then loads its data.
// The ad stand-in loads nothing, so nothing is ever pending and the ready step runs at once.
package unnamed;

import android.content.Context;

public final class PermissionHelper {

    public static void init() {
    }

    public static boolean isPending(Context context) {
        return false;
    }

    public static void whenReady(Context context, Runnable ready) {
        ready.run();
    }
}
