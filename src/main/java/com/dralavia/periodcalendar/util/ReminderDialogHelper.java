// The "can't receive reminders?" tip of the older reminder pages: opens the permission guide (PermissionGuideActivity).
package com.dralavia.periodcalendar.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.permission.PermissionGuideActivity;

public class ReminderDialogHelper {

    /** Set when a reminder was just switched on, so the reminder list shows the tip once on return. */
    public static boolean shouldShowDialog = false;

    public static void show(final Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tip)
                .setMessage(R.string.cant_receive_reminders)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ne.AppConfig.setPermissionGuideShown(activity, true);
                        activity.startActivity(new Intent(activity, PermissionGuideActivity.class));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void showDialog(Activity activity) {
        show(activity);
    }
}
