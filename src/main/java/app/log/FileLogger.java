// Base of the app's text log files: the file in the crash-log folder (files/log without external storage) and the date/time stamps of its entries.
package app.log;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogger {

    /** The log file of this name, its folder made if needed; null when there is no folder. */
    protected File getFile(Context context, String name) {
        if (context == null) {
            return null;
        }
        String crashDir = app.backup2.BackupUtils2.getCrashLogDir(context);
        File dir = crashDir.isEmpty() ? new File(context.getFilesDir(), "log") : new File(crashDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, name);
    }

    protected String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    protected String getTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    protected String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
