// Buttons of the medicine screen: 0 back, 1 open the remove-medicine list, 2 and 3 add a medicine; and the rows of the vaginal-ring setting screen.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dralavia.periodcalendar.newui.ui.entry.pill.AddPillActivity;
import com.dralavia.periodcalendar.newui.ui.entry.pill.DeletePillActivity;

public final class PillClickListener implements View.OnClickListener {
    private final AddPillActivity activity;
    private final int code;
    private final com.dralavia.periodcalendar.newui.ui.entry.pill.VRingSettingActivity vring;

    public PillClickListener(AddPillActivity activity, int code) {
        this.activity = activity;
        this.code = code;
        this.vring = null;
    }

    /** Rows of the vaginal-ring setting screen: 0 start date, 1 vibrate, 2 snooze, 3 back, 4 save, 5 help, 6 time, 7 ring days, 8 break days. */
    public PillClickListener(com.dralavia.periodcalendar.newui.ui.entry.pill.VRingSettingActivity vring, int code) {
        this.activity = null;
        this.code = code;
        this.vring = vring;
    }

    @Override
    public void onClick(View view) {
        if (vring != null) {
            onVRingClick(vring);
            return;
        }
        switch (code) {
            case 0:
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case 1:
                Intent intent = new Intent(activity, DeletePillActivity.class);
                intent.putExtra("cell", activity.cell);
                activity.startActivityForResult(intent, 0);
                break;
            default:
                activity.refreshTakenList();
                AdManager.showPillActions(activity, activity.pills, null);
                break;
        }
    }

    private void onVRingClick(final com.dralavia.periodcalendar.newui.ui.entry.pill.VRingSettingActivity a) {
        switch (code) {
            case 0:
                toggle(a.binding.unusedRingtoneView);
                break;
            case 1: {
                com.dralavia.periodcalendar.model_compat.AlertSetting alert = a.pill.getAlertSetting();
                if (alert == null) {
                    alert = new com.dralavia.periodcalendar.model_compat.AlertSetting(true);
                    a.pill.setAlertSetting(alert);
                }
                alert.setVibrate(!alert.getVibrate());
                a.returnedFromSettings = true;
                android.widget.Toast.makeText(a, alert.getVibrate() ? com.dralavia.periodcalendar.R.string.vibrate_on
                        : com.dralavia.periodcalendar.R.string.vibrate_off, android.widget.Toast.LENGTH_SHORT).show();
                break;
            }
            case 2: {
                final int[] minutes = {0, 5, 10, 15, 30};
                String[] items = new String[minutes.length];
                int checked = 0;
                for (int i = 0; i < minutes.length; i++) {
                    items[i] = minutes[i] == 0 ? a.getString(com.dralavia.periodcalendar.R.string.snooze_off)
                            : a.getString(com.dralavia.periodcalendar.R.string.snooze_minutes, minutes[i]);
                    if (minutes[i] == a.pill.getSnoozeInterval()) {
                        checked = i;
                    }
                }
                new androidx.appcompat.app.AlertDialog.Builder(a)
                        .setTitle(com.dralavia.periodcalendar.R.string.snooze)
                        .setSingleChoiceItems(items, checked, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                a.pill.setSnoozeInterval(minutes[which]);
                                a.pill.setSnoozeRepeat(minutes[which] == 0 ? 0 : 3);
                                a.returnedFromSettings = true;
                                dialog.dismiss();
                            }
                        }).show();
                break;
            }
            case 3:
                a.back();
                break;
            case 4:
                com.dralavia.periodcalendar.newui.ui.entry.pill.VRingSettingActivity.savePill(a);
                break;
            case 5:
                new androidx.appcompat.app.AlertDialog.Builder(a)
                        .setMessage(com.dralavia.periodcalendar.R.string.vring_help)
                        .setPositiveButton(android.R.string.ok, null).show();
                break;
            case 6:
                toggle(a.binding.unusedTimeView);
                break;
            case 7:
                toggle(a.binding.unusedDaysView);
                break;
            default:
                toggle(a.binding.unusedIntervalView);
                break;
        }
    }

    /** Opens or closes the wheels under a row. */
    private static void toggle(View wheels) {
        wheels.setVisibility(wheels.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
