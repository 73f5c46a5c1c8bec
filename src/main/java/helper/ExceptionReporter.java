// Reports a caught error (analytics.ErrorReporter) for the first-run PIN page.
package helper;

import android.content.Context;

import com.dralavia.periodcalendar.analytics.ErrorReporter;

public final class ExceptionReporter {
    private static ExceptionReporter instance;

    public static synchronized ExceptionReporter getInstance() {
        if (instance == null) {
            instance = new ExceptionReporter();
        }
        return instance;
    }

    public void report(Context context, Throwable e) {
        ErrorReporter.getInstance().report(context, e);
    }
}
