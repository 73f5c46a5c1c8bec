// Where to import a backup from: a backup file (cloud storage or phone) or Dropbox.
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.R;

public final class ImportHelper {
    public void show(Activity activity, DialogInterface.OnClickListener listener) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        String[] items = {activity.getString(R.string.sync_v2_restore), activity.getString(R.string.sync_v2_dropbox)};
        new AlertDialog.Builder(activity).setItems(items, listener).setNegativeButton(R.string.sync_cancel, null).show();
    }
}
