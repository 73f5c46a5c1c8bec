// Android version checks.
package compat;

import android.os.Build;

public class VersionCompat {

    /** Android 12 (API 31) or newer. */
    public static boolean isAtLeastS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
