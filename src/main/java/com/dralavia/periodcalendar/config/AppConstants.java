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

    /** -1 turns the backup reminder off. */
    public static void setBackupReminder(Context context, int frequency) {
        setAutoBackupMode(frequency, context);
    }
}
