/*
 * Backs up into the backup directory, then offers the result file through a generic send-multiple
 * share intent with no target package. Dialog request codes start at 20000.
 */
package backup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;

import app.log.CrashReporter;
import app.backup2.BackupUtils2;

public class MultiFileShareBackup extends BackupTask {

    public MultiFileShareBackup() {
        requestBase = 20 * 1000;
    }

    @Override
    public void shareFile(Activity activity, String path) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                try {
                    intent.setType("application/octet-stream");
                    ArrayList<Uri> uris = new ArrayList<>();
                    File f = new File(path);
                    // addFileUri turns the file at path into Uris, which are attached as
                    // EXTRA_STREAM.
                    BackupUtils2.addFileUri(activity, uris, f);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    // A missing handler for the intent is only recorded; unlike GmailBackup, no
                    // other target is tried.
                    CrashReporter.getInstance().recordException2(activity, exception);
                }
            }
        });
    }

    /**
     * No Uri is passed, so shareFile receives the backup path itself.
     */
    public void shareAllFiles(Activity activity) {
        startBackup(activity, BackupUtils2.getBackupDir(activity), null);
    }
}
