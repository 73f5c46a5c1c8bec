// Writes a diagnostic line of the background jobs to the Android log.
package unnamed;

import android.util.Log;

public class ErrorReporter2 {
    public static void log(String message) {
        Log.w("PeriodCalendar", message);
    }
}
