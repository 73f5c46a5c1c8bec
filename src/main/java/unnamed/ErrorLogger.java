// Writes errors and check results of the reminder screens and services to the app's log file (app.log.CrashReportManager).
package unnamed;

import android.content.Context;

import app.log.CrashReportManager;
import app.log.CrashReporter;

public class ErrorLogger {
    public static ErrorLogger instance;

    /** State codes of the shared logger, set when a screen creates it. */
    public int mode;
    public int code;
    public int level;

    public static synchronized ErrorLogger getInstance() {
        if (instance == null) {
            instance = new ErrorLogger();
        }
        return instance;
    }

    /** A message for the log; with report it is also sent with the crash reports. */
    public void log(Context context, String message, boolean report) {
        CrashReportManager.getInstance().writeLog(context, message);
        if (report) {
            CrashReporter.getInstance().log2(context, message);
        }
    }

    public void log(Context context, String message) {
        log(context, message, false);
    }

    public void logError(Context context, String message) {
        log(context, message, true);
    }

    /** A user event worth keeping in the log (e.g. a wrong PIN); not reported. */
    public void logEvent(Context context, String message) {
        log(context, message, false);
    }

    /** A non-fatal error, sent with the crash reports. */
    public void report(Context context, Throwable error) {
        CrashReporter.getInstance().recordException2(context, error);
    }
}
