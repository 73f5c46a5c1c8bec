// Choice of the import on the old-UI sync page: 0 a backup file, 1 Dropbox.
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.sync.SyncActivity;

public final class ImportListener implements DialogInterface.OnClickListener {
    private final SyncActivity activity;
    private final int code;

    public ImportListener(SyncActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            SyncActivity.startDriveImport(activity);
        } else {
            SyncActivity.startDropboxImport(activity);
        }
    }
}
