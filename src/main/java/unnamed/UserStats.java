// The install-day checks and labels of the analytics events, as the injection setting screen names them (DateFormatter).
package unnamed;

import android.content.Context;

public final class UserStats {
    public static String getUserTypeTag(Context context) {
        return DateFormatter.getEventSuffix(context);
    }

    public static boolean isNotificationTrackUser(Context context) {
        return DateFormatter.isNewUser(context);
    }

    public static boolean isNewUser(Context context) {
        return DateFormatter.isFirstDay(context);
    }

    public static boolean isFirstDay(Context context) {
        return DateFormatter.matchesNewUserDayOne(context);
    }

    public static String getRegionCode(Context context) {
        return DateFormatter.getDayLabel(context);
    }

    public static String getLanguageCode(Context context) {
        return DateFormatter.getDevice(context);
    }
}
