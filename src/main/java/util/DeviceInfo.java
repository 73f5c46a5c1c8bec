// Device traits that change how views are drawn.
package util;

import android.os.Build;

public class DeviceInfo {

    /** Ad views flicker when software-drawn on Android 6 and older; there they get a hardware layer. */
    public static boolean needsHardwareLayer() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.M;
    }
}
