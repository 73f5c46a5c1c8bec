/*
 * Decides whether to warn that the app is installed on the SD card, and if so shows the warning
 * and returns it. The warning is shown when bit 0x01 of the reminder flags is set, or when any of
 * the current user's pills has its notification switch at 1. The OK button logs an event and
 * closes the dialog. The move button logs an event, opens the system app-details settings page and
 * then closes. Null is returned when no warning is needed or when building it fails.
 */
package dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.pill.Pill;

import java.util.ArrayList;

import app.core.DateUtils;
import app.log.CrashReporter;
import app.remoteconfig.SettingsUtils;
import app.backup2.EventReporter;

public class SdCardDialog {
    public AlertDialog buildSdCardDialog(final BaseActivity dialogActivity) {
        // Only the lowest bit counts: flags 5 give true, while flags 6 give false, and the pill
        // check then runs.
        boolean enable = (SettingsUtils.getReminderFlags(dialogActivity) & 0x01) != 0;
        boolean needShowSDCardDialog = false;

        if (enable) {
            needShowSDCardDialog = true;
        }

        if (!needShowSDCardDialog) {
            // Pills are queried only when the flag bit is clear. The loop stops at the first pill
            // whose switch is 1.
            ArrayList<Pill> pillList = DateUtils.pillQuery.getPills(dialogActivity, SettingsUtils.getUserId(dialogActivity));

            for (Pill pill : pillList) {
                if (pill.getNotificationSwitch() == 1) {
                    needShowSDCardDialog = true;
                    break;
                }
            }
        }
        if (needShowSDCardDialog) {
            AlertDialog dialog = null;
            // 创建对话框
            try {
                AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(dialogActivity);
                builder.setTitle(R.string.tip);
                builder.setMessage(R.string.on_sdcard_tip);
                builder.setPositiveButton(R.string.ok, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventReporter.getInstance().reportEvent(
                                dialogActivity, dialogActivity.TAG,
                                "SD卡对话框", "确定");
                        // Dismiss failures are recorded rather than thrown, so a closing or
                        // detached window cannot crash the click handler.
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            CrashReporter.getInstance().recordException2(dialogActivity, e);
                        }
                    }
                });
                builder.setNegativeButton(R.string.move_to_phone, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventReporter.getInstance().reportEvent(
                                dialogActivity, dialogActivity.TAG,
                                "SD卡对话框", "移动到手机");
                        try {
                            // The settings page opened is the one for the package named in this
                            // URI.
                            Uri packageURI = Uri
                                    .parse("package:com.dralavia.periodcalendar");
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    packageURI);
                            dialogActivity.startActivity(intent);
                        } catch (Exception e) {
                            CrashReporter.getInstance().recordException2(dialogActivity, e);
                        }
                        // Dismissing is attempted even when the settings launch failed. Each
                        // failure is recorded on its own, so one does not skip the other.
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            CrashReporter.getInstance().recordException2(dialogActivity, e);
                        }

                    }
                });

                builder.create();
                // show builds and displays the dialog and returns that live instance, which is
                // what the caller receives.
                dialog = builder.show();
                return dialog;
            } catch (Exception e) {
                CrashReporter.getInstance().recordException2(dialogActivity, e);
            }

        }

        // Null means either that no warning was needed or that building it threw and the exception
        // was recorded.
        return null;
    }
}
