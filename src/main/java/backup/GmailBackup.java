/*
 * Backs up into the app's backup directory, then opens a send-multiple mail intent with the result
 * file attached. The intent carries a set subject, the account name from AccountUtil as recipient,
 * and a body with today's date. Its dialog request codes start at 50000.
 */
package backup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.dralavia.periodcalendar.R;

import java.io.File;
import java.util.ArrayList;

import app.core.DateUtils;
import app.backup2.AccountUtil;
import app.backup2.BackupUtils2;

public class GmailBackup extends BackupTask {

    public GmailBackup() {
        requestBase = 50 * 1000;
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
                    // addFileUri fills uris from the file at path, and the list is then attached
                    // as EXTRA_STREAM.
                    BackupUtils2.addFileUri(activity, uris, f);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            activity.getResources().getString(R.string.backup_gmail_title));
                    intent.putExtra(
                            Intent.EXTRA_EMAIL,
                            new String[]{AccountUtil.getGmailAccountName(activity)});
                    intent.putExtra(Intent.EXTRA_TEXT, activity.getResources()
                            .getString(R.string.backup_gmail_tip, DateUtils.dateHelper.formatDate(System.currentTimeMillis())));
                    // The first attempt targets this package. If no activity handles it, the same
                    // intent is retried for com.android.email and then with no package, so any app
                    // accepting the intent can open it.
                    intent.setPackage("com.google.android.gm");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    activity.startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    try {
                        intent.setPackage("com.android.email");
                        activity.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException exception) {
                        try {
                            intent.setPackage(null);
                            activity.startActivity(intent);
                        } catch (Exception exception1) {
                            // When all three attempts fail, the error is only printed, because the
                            // callback has already been told the backup succeeded.
                            exception1.printStackTrace();
                        }
                    }
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes no Uri, so the backup stays in the backup directory and shareFile attaches that path.
     */
    public void shareViaGmail(Activity activity) {
        startBackup(activity, BackupUtils2.getBackupDir(activity), null);
    }
}
