// Writes a diagnostic line of the background jobs to the Android log.
package unnamed;

import android.util.Log;

public class ErrorReporter2 {
    public static void log(String message) {
        Log.w("PeriodCalendar", message);
    }

    /** A non-fatal error, to the Android log. */
    public static void report(Throwable error) {
        android.util.Log.e("ErrorReporter2", String.valueOf(error), error);
    }

    /** An informational line of the background jobs. */
    public static void logInfo(String message) {
        Log.i("PeriodCalendar", message);
    }

    /** A non-fatal error with a note of where it happened, to the Android log. */
    public static void report(String message, Throwable error) {
        android.util.Log.e("ErrorReporter2", message, error);
    }

    /** A diagnostic line with its Android log level (android.util.Log.INFO etc.) and tag. */
    public static void log(int level, String message, String tag) {
        android.util.Log.println(level, tag, String.valueOf(message));
    }
}
