// Tells that a backup made by a newer version of the app cannot be restored here and offers the app's store page to update.
package com.dralavia.periodcalendar.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.utils.IntentUtil;

public class ReminderDialog {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.dralavia.periodcalendar";

    public void show(final Activity activity) {
        AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(activity);
        builder.setTitle(activity.getString(R.string.tip));
        builder.setMessage(activity.getString(R.string.cannt_restore_tip));
        builder.setPositiveButton(activity.getString(R.string.update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    activity.startActivity(IntentUtil.getPlayStoreIntent(STORE_PAGE));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(IntentUtil.getBrowserIntent(STORE_PAGE));
                }
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), null);
        builder.create();
        builder.show();
    }
}
