// Debug lines of the data layer, written to the system log.
package qi;

import android.util.Log;

public class DebugLogger {
    private static DebugLogger instance;

    public static synchronized DebugLogger getInstance() {
        if (instance == null) {
            instance = new DebugLogger();
        }
        return instance;
    }

    public void log(String message) {
        Log.d("PeriodCalendar", message);
    }
}
