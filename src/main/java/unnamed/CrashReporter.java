// Reports caught exceptions to the crash log.
package unnamed;

import android.content.Context;
import android.util.Log;

public class CrashReporter {
    public static CrashReporter instance;

    public int level;
    public int code;
    public int index;

    public static CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    public void report(Throwable error) {
        Log.e("CrashReporter", "caught exception", error);
    }

    public void report(Context context, Throwable error) {
        report(error);
        app.log.CrashReporter.getInstance().recordException2(context, error);
    }
}
