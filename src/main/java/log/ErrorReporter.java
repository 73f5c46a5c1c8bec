// Records a caught exception of a screen in the crash log (unnamed.CrashReporter); the screen goes on.
package log;

import android.content.Context;

import unnamed.CrashReporter;

public class ErrorReporter {
    private static ErrorReporter instance;

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public void report(Context context, Throwable error) {
        CrashReporter.getInstance().report(context, error);
    }
}
