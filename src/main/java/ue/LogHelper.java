// The local log of the pill and reminder screens: each line goes to the app's log file (app.log.CrashReportManager).
package ue;

import android.content.Context;

import app.log.CrashReportManager;

public class LogHelper {
    private static LogHelper instance;

    public static synchronized LogHelper getInstance() {
        if (instance == null) {
            instance = new LogHelper();
        }
        return instance;
    }

    public void log(Context context, String message) {
        CrashReportManager.getInstance().writeLog(context, message);
    }

    public void logEvent(Context context, String message) {
        log(context, message);
    }
}
