// Data-layer log lines: events with a context go to the log file, errors without one to the system log.
package qi;

import android.content.Context;
import android.util.Log;

public class LogHelper {
    private static LogHelper instance;

    public static synchronized LogHelper getInstance() {
        if (instance == null) {
            instance = new LogHelper();
        }
        return instance;
    }

    public void logEvent(Context context, String message) {
        EventLogger.getInstance().log(context, message);
    }

    public void logError(String message) {
        Log.e("PeriodCalendar", message);
    }
}
