// Choice of the backup reminder on the old-UI sync page: 0 daily, 1 weekly; the rows then show it.
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.sync.SyncActivity;

public final class DialogPositiveListener implements DialogInterface.OnClickListener {
    private final SyncActivity activity;
    private final int code;

    public DialogPositiveListener(SyncActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppContext2.setBackupReminder(which == 1 ? 1 : 0, activity);
        dialog.dismiss();
        activity.refreshItems();
    }
}
