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

    /** Self-care content unlocked: a paid user, or unlocked by a rewarded ad. */
    public static boolean isUnlocked(Context context) {
        return AppUtils.isPremium(context) || getPrefs(context).getBoolean("selfcare_unlocked", false);
    }

    // ---- new-user restore flags of the account page ----

    public static void markWelcomeReported(Context context) {
        getPrefs(context).edit().putBoolean("restore_welcome_report", false).apply();
    }

    /** 0 not set, 1 started fresh, 2 restored. */
    public static int getNewUserType(Context context) {
        return getPrefs(context).getInt("new_user_type", 0);
    }

    public static void setNewUserType(int type, Context context) {
        getPrefs(context).edit().putInt("new_user_type", type).apply();
    }

    /** The app version the user started with, -1 when not set. */
    public static int getInitVersion(Context context) {
        return getPrefs(context).getInt("init_version", -1);
    }

    public static void setInitVersion(Context context, int version) {
        getPrefs(context).edit().putInt("init_version", version).apply();
    }

    /** A symptom entry was made (new-user core event). */
    public static void recordEntry(Context context) {
        getPrefs(context).edit().putBoolean("user_add_symptoms", true).apply();
    }

    /** A symptom entry was made on the first day. */
    public static void recordFirstEntry(Context context) {
        getPrefs(context).edit().putBoolean("first_day_add_symptoms", true).apply();
    }

    /** The same as recordNotificationAllowed (the pill setting screen's name). */
    public static void setNotificationGranted(Context context) {
        recordNotificationAllowed(context);
    }

    public static boolean isNotificationGranted(Context context) {
        return hasNotificationAllowedRecord(context);
    }

    /** The same as recordNotificationAllowed (the patch setting screen's name). */
    public static void markNotificationAllowed(Context context) {
        recordNotificationAllowed(context);
    }

    public static boolean hasMarkedNotificationAllowed(Context context) {
        return hasNotificationAllowedRecord(context);
    }

    /** The same as recordNotificationAllowed (the injection setting screen's name). */
    public static void recordAllowed(Context context) {
        recordNotificationAllowed(context);
    }

    public static boolean isAllowedRecorded(Context context) {
        return hasNotificationAllowedRecord(context);
    }

    /** The same as hasNotificationAllowedRecord (the implant setting screen's name). */
    public static boolean isNotificationAllowed(Context context) {
        return hasNotificationAllowedRecord(context);
    }

    /** The same as recordNotificationAllowed (the "other medicine" setting screen's name). */
    public static void setNotificationAllowed(Context context) {
        recordNotificationAllowed(context);
    }

    public static SharedPreferences getPreferences(Context context) {
        return getPrefs(context);
    }

    /** Full-open ads shown today ("open_ad_show_count" = "<day>_<count>"); 0 on another day. */
    public static int getOpenAdShowCount(Context context) {
        String value = getPrefs(context).getString("open_ad_show_count", "");
        int split = value.indexOf('_');
        if (split < 0) {
            return 0;
        }
        try {
            long day = Long.parseLong(value.substring(0, split));
            if (day != CalendarDayUtils.toDayNumber(System.currentTimeMillis())) {
                return 0;
            }
            return Integer.parseInt(value.substring(split + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
