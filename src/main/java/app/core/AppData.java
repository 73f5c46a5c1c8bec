// The shared data state (inherited from DateUtils) under the name the pill caches use, with the saved reminder times.
package app.core;

import android.content.Context;

public class AppData extends DateUtils {

    public static final PeriodCalculator dateUtil = calculator;
    /** The period database, as the calendar tab names it. */
    public static final PeriodDao dbHelper = periodDao;

    /** Ids (comma separated) of the moods hidden from the lists. */
    public static String getHiddenMoods(Context context) {
        return getMoodExcludedIds(context);
    }

    /** JSON array of {id, time} reminder times, "" when none is saved. */
    public static String getReminderTimes(Context context) {
        return getPrefs(context).getString("reminder_times", "");
    }

    public static void saveReminderTimes(Context context, String json) {
        getPrefs(context).edit().putString("reminder_times", json).apply();
    }

    // ---- what the sync settings page reads ----

    public static boolean isEnglish(Context context) {
        return "en".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    /** The periods of the current user, newest first. */
    public static java.util.ArrayList<com.dralavia.periodcalendar.model_compat.PeriodCompat> getUserPeriods(Context context) {
        return getPeriods(context);
    }

    public static int getDefaultAvatar(int uid) {
        return unnamed.AppContext2.getDefaultAvatar(uid);
    }

    /** The user's own picture (stored as Base64), null when none. */
    public static android.graphics.Bitmap getAvatarBitmap(Context context, com.dralavia.periodcalendar.model_compat.UserCompat user) {
        if (user == null || user.getAvatar() == null || user.getAvatar().isEmpty()) {
            return null;
        }
        byte[] bytes = codec.Base64Codec.decode(user.getAvatar());
        return bytes.length == 0 ? null : android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The screen that opens the app for this user: the lock screen of the user's password. */
    public static android.content.Intent getMainIntent(int uid, Context context) {
        return unnamed.AppRouter.createLockIntent(uid, context);
    }

    /** Auto backup: -1 off, 0/2 daily, 1/3 weekly. */
    public static int getAutoBackupMode(int def, Context context) {
        return getPrefs(context).getInt("auto_backup_mode", def);
    }

    public static void setAutoBackupMode(int mode, Context context) {
        getPrefs(context).edit().putInt("auto_backup_mode", mode).apply();
    }
}
