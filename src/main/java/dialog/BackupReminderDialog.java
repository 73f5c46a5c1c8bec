/*
 * Decides from the last stored reminder time whether a weekly or monthly backup reminder is due
 * and, if so, shows it. shouldShowBackupTip compares the elapsed time with the threshold for the
 * given type and calls showBackupTip with a message index. Every way out of that dialog stores a
 * new reminder time through AppSettings, so the next check measures from that moment.
 */
package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import app.log.CrashReporter;
import app.remoteconfig.AppSettings;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.sync.SyncActivity;

/**
 * 备份提醒弹窗。
 */
public class BackupReminderDialog {

    /**
     * Launches the sync screen with request code 1 for the caller's onActivityResult, then records
     * the reminder time so the tip waits a full interval again.
     */
    private void openSyncActivity(Activity activity) {
        Intent intent = new Intent(activity, SyncActivity.class);
        activity.startActivityForResult(intent, 1);
        AppSettings.saveBackupTipTime(activity);
    }

    private void showBackupTip(final BaseActivity activity, final int tip) {
        try {
            AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(activity);
            // Index 0 is the weekly message and 1 the monthly one; shouldShowBackupTip passes only
            // these two values.
            String[] tipList = new String[]{
                    activity.getResources().getString(R.string.backup_weekly_tip),
                    activity.getResources().getString(R.string.backup_monthly_tip)
            };
            builder.setTitle(R.string.tip);
            builder.setMessage(tipList[tip]);
            builder.setPositiveButton(R.string.backup, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {
                    openSyncActivity(activity);

                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {
                    AppSettings.saveBackupTipTime(activity);
                    try {
                        arg0.dismiss();
                    } catch (Exception e) {
                        CrashReporter.getInstance().recordException2(activity, e);
                    }

                }
            });
            // Back press or a touch outside the dialog also restarts the reminder interval, the
            // same as the cancel button.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AppSettings.saveBackupTipTime(activity);
                }
            });
            builder.create();
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            CrashReporter.getInstance().recordException2(activity, e);
        }
    }

    // 0、2 每周提醒，1、3 每月提醒
    public boolean shouldShowBackupTip(BaseActivity activity, int type) {
        long backupTipTime = AppSettings.getBackupTipTime(activity);
        switch (type) {
            case 0:
            case 2:

                // 7 days is 604,800,000 ms, which fits in an int.
                if (System.currentTimeMillis() - backupTipTime >= 7 * 24 * 3600 * 1000) {
                    showBackupTip(activity, 0);
                    return true;
                }

                break;
            case 1:
            case 3:

                // 30 days is 2,592,000,000 ms, above Integer.MAX_VALUE (2,147,483,647), so the
                // long literal keeps the product from overflowing.
                if (System.currentTimeMillis() - backupTipTime >= 30L * 24 * 3600 * 1000) {
                    showBackupTip(activity, 1);
                    return true;
                }

                break;
        }

        // Any other type, or an interval that has not yet passed, shows nothing.
        return false;
    }

}
