// Whether the system lets the app run its reminders without battery limits.
package util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public class BatteryHelper {

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
