// The shared date helper and DAO under the names the pill records and the auto backup use, and the auto backup's state flags.
package core;

import app.core.DateUtils;
import app.core.PeriodCalculator;
import app.core.PeriodDao;
import android.content.Context;

public class AppGlobals {

    public static final PeriodCalculator dateHelper = DateUtils.calculator;

    /** The DAO a backup reads the periods and notes from. */
    public static final PeriodDao noteDao = DateUtils.periodDao;

    /** A backup is being written now ("backup_running", read by the backup prompt). */
    public static void setBackupRunning(Context context, boolean running) {
        unnamed.UserPrefs.prefs(context).edit().putBoolean("backup_running", running).apply();
    }

    /** The last automatic backup failed and is to be taken again. */
    public static void setAutoBackupPending(Context context, boolean pending) {
        unnamed.UserPrefs.prefs(context).edit().putBoolean("auto_backup_pending", pending).apply();
    }
}
