// The shared data state (inherited from DateUtils) under the name the pill caches use, with the saved reminder times.
package app.core;

import android.content.Context;

public class AppData extends DateUtils {

    public static final PeriodCalculator dateUtil = calculator;
    /** The period database, as the calendar tab names it. */
    public static final PeriodDao dbHelper = periodDao;

    /** The date calculator and the notes store under the names the old report's timeline page uses. */
    public static final com.dralavia.periodcalendar.common.CycleCalculator DateUtils = com.dralavia.periodcalendar.common.AppSettings.DateUtils;
    public static final com.dralavia.periodcalendar.common.ChartDataHelper LocalDataSource = com.dralavia.periodcalendar.common.AppSettings.LocalDataSource;

    /** Ids (comma separated) of the moods hidden from the lists. */
    public static String getHiddenMoods(Context context) {
        return getMoodExcludedIds(context);
    }

    /** Settings flags recorded with a period edit (bit 0: strict cycle mode, bit 1: simple mode). */
    public static int getSettingsFlags(Context context) {
        return (unnamed.CycleSettings.isStrictMode(context) ? 1 : 0) | (unnamed.ModeSettings.isSimpleMode(context) ? 2 : 0);
    }

    /** How pregnancy days are counted: 0 when the user set the due date of the current pregnancy (PregnancyUtil counts from it), 1 from the cycle day. */
    public static int getPregnancyMode(Context context) {
        java.util.ArrayList<com.dralavia.periodcalendar.model_compat.PeriodCompat> list = getPeriods(context);
        return !list.isEmpty() && list.get(0).isPregnancy() && list.get(0).dueDateManual ? 0 : 1;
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
