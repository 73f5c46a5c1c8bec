// Reports non-fatal errors of the start-up, with the country of the user, to the crash log.
package unnamed;

import android.content.Context;
import android.util.Log;

public class ErrorReporter {
    public static ErrorReporter instance;

    public int mode;
    public int code;
    public int index;
    public int lastErrorCode;
    public int lastErrorType;
    public int state;
    public int errorCode;
    public int errorType;
    public int lastCode;
    public int lastType;
    public int status;
    public int lastIndex;
    public int level;
    public int subCode;
    public int limit;
    public int type;
    public int offset;
    public int primaryCode;
    public int secondaryCode;
    public int lastCount;
    public int errorCount;
    private String country = "";

    public void report(Context context, Throwable error) {
        Log.e("ErrorReporter", "non-fatal error (country " + country + ")", error);
        app.log.CrashReporter.getInstance().recordException2(context, error);
    }

    public void setCountry(Context context, String country) {
        this.country = country == null ? "" : country;
    }

    /** The shared reporter, created on first use. */
    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    /** A message for the app's log file. */
    public void log(Context context, String message) {
        ErrorLogger.getInstance().log(context, message);
    }
}
