// Reminders in pregnancy mode: the program sets no reminder of its own for pregnancy, so schedule only writes the check to the local log.
package dm;

import android.content.Context;

import app.core.DateUtils;
import app.log.CrashReportManager;

public class PregnancyAlarmManager {
    private static PregnancyAlarmManager instance;

    public static synchronized PregnancyAlarmManager getInstance() {
        if (instance == null) {
            instance = new PregnancyAlarmManager();
        }
        return instance;
    }

    public void schedule(Context context, boolean force) {
        CrashReportManager.getInstance().writeLog(context, "Alarm: pregnancy mode " + DateUtils.isPregnancyEnabled(context));
    }
}
