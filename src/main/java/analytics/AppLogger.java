// The app's own log file (app.log.CrashReportManager): pages opened, cycle and ovulation settings saved, error codes shown.
package analytics;

import android.content.Context;

import app.log.CrashReportManager;

public class AppLogger {
    private static AppLogger instance;

    public static synchronized AppLogger getInstance() {
        if (instance == null) {
            instance = new AppLogger();
        }
        return instance;
    }

    public void logPage(Context context, String page) {
        CrashReportManager.getInstance().writeLog(context, "Page " + page);
    }

    public void logErrorCode(Context context, String code) {
        CrashReportManager.getInstance().writeLog(context, "ErrorCode " + code);
    }

    /** A saved cycle (or period) length with its prediction type. */
    public void logCycleSetting(Context context, int length, boolean period, boolean fixed, int type) {
        CrashReportManager.getInstance().writeLog(context, (period ? "Set period length " : "Set cycle length ")
                + length + (fixed ? " fixed" : "") + " type " + type);
    }

    /** A saved luteal length, the recorded average or a single value. */
    public void logOvulationLength(Context context, int days, boolean average, int single) {
        CrashReportManager.getInstance().writeLog(context, "Set ovulation length " + days
                + (average ? " average" : "") + " single " + single);
    }

    public void log(Context context, String message) {
        CrashReportManager.getInstance().writeLog(context, message);
    }
}
