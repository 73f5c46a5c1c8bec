// Data-layer event log: each line goes to the local crash log file and to Crashlytics' log.
package qi;

import android.content.Context;

import app.log.CrashReportManager;

public class EventLogger {
    private static EventLogger instance;

    public static synchronized EventLogger getInstance() {
        if (instance == null) {
            instance = new EventLogger();
        }
        return instance;
    }

    public static EventLogger instance() {
        return getInstance();
    }

    public void log(Context context, String message) {
        if (context != null) {
            CrashReportManager.getInstance().writeLog(context, message);
        }
    }

    public void logEvent(Context context, String message) {
        log(context, message);
    }
}
