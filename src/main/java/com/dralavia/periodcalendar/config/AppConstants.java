// The shared data state under the names the old backup screen uses (date helper and DAO for a backup), and its backup reminder setting (AppData's auto-backup mode).
package com.dralavia.periodcalendar.config;

import android.content.Context;

import app.core.PeriodCalculator;
import app.core.PeriodDao;

public class AppConstants extends app.core.AppData {

    /** The date helper a backup is written with. */
    public static final PeriodCalculator backupDataInfo = calculator;
    /** The DAO a backup reads the data from. */
    public static final PeriodDao backupFolderInfo = periodDao;
    /** The period and note database (the new-user start screen). */
    public static final PeriodDao periodDb = periodDao;

    /** The backup reminder frequency (0 weekly, 1 monthly), or def when it is off. */
    public static int getBackupReminder(Context context, int def) {
        return getAutoBackupMode(def, context);
    }

    /** The period and note database the old period editor writes through. */
    public static final PeriodDao database = periodDao;

    /** Loads the periods into periodList (newest first). */
    public static void loadPeriods(Context context) {
        reloadPeriods(context);
    }

    /** Whether the old period editor still shows its help on opening (until OK is tapped once). */
    public static boolean shouldShowEditHelp(Context context) {
        return app.remoteconfig.SettingsUtils.getPreferences(context).getBoolean("show_edit_period_help", true);
    }

    public static void setShowEditHelp(Context context, boolean show) {
        app.remoteconfig.SettingsUtils.getPreferences(context).edit().putBoolean("show_edit_period_help", show).apply();
    }

    /** -1 turns the backup reminder off. */
    public static void setBackupReminder(Context context, int frequency) {
        setAutoBackupMode(frequency, context);
    }
}
