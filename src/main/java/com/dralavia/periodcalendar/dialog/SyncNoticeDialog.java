// Notice shown when a restored backup was written by a newer version of the app (restore code 1).
package com.dralavia.periodcalendar.dialog;

import android.app.Activity;
import android.view.WindowManager;

import com.dralavia.periodcalendar.R;

import app.log.CrashReporter;
import dialog.ThemedAlertDialog;

public class SyncNoticeDialog {

    public void show(Activity activity) {
        try {
            ThemedAlertDialog.ThemedBuilder builder = new ThemedAlertDialog.ThemedBuilder(activity);
            builder.setTitle(activity.getString(R.string.tip));
            builder.setMessage(activity.getString(R.string.cannt_restore_tip));
            builder.setPositiveButton(activity.getString(R.string.ok), null);
            builder.create();
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            CrashReporter.getInstance().recordException(activity, e);
        }
    }
}
