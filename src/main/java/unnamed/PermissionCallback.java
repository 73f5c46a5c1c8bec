// Runs when the reminder screen's wait for its ads is over: the wait dialog closes and the list is built again.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.setting.reminder.ReminderSettingActivity;

public final class PermissionCallback implements Runnable {
    private final ReminderSettingActivity activity;
    private final int which;

    public PermissionCallback(ReminderSettingActivity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void run() {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        if (!activity.isFinishing()) {
            activity.refreshReminderList();
        }
    }
}
