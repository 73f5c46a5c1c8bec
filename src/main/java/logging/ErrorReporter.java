// Reports a caught exception of a screen to the crash log.
package logging;

import android.content.Context;

import app.log.CrashReporter;

public class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void logException(Context context, Throwable e) {
        CrashReporter.getInstance().recordException2(context, e);
    }
}
