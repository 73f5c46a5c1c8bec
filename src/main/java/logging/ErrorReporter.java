// Reports a caught exception of a screen to the crash log.
package logging;

import android.content.Context;

import app.log.CrashReporter;

public class ErrorReporter {
    public static ErrorReporter instance = new ErrorReporter();

    /** Where the report comes from and its error type/code (-1 when unknown). */
    public int mode;
    public int errorType;
    public int errorCode;

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void logException(Context context, Throwable e) {
        CrashReporter.getInstance().recordException2(context, e);
    }

    public void report(Context context, Throwable e) {
        logException(context, e);
    }

    /** An error described by a message (no exception at hand). */
    public void report(Context context, String message) {
        logException(context, new Exception(message));
    }
}
