// Records of the notification-permission funnel, kept in the "Global" preferences next to the ad settings.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPrefs {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("Global", Context.MODE_PRIVATE);
    }

    /** A new user allowed notifications. */
    public static void recordNotificationAllowed(Context context) {
        getPrefs(context).edit().putBoolean("notification_allowed_record", true).apply();
    }

    public static boolean hasNotificationAllowedRecord(Context context) {
        return getPrefs(context).getBoolean("notification_allowed_record", false);
    }

    /** A new user granted the notification permission from a reminder screen. */
    public static void recordPermissionGranted(Context context) {
        getPrefs(context).edit().putBoolean("notification_granted_record", true).apply();
    }

    public static boolean hasGrantedPermission(Context context) {
        return getPrefs(context).getBoolean("notification_granted_record", false);
    }
}
