// Tap on a medicine of the reminder list: its reminder setup opens, or the notification settings when notifications are off.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.setting.reminder.ReminderSettingActivity;
import com.dralavia.periodcalendar.pill.Pill;

public final class PillItemListener implements View.OnClickListener {
    private final int which;
    private final ReminderSettingActivity activity;
    private final Pill pill;

    public PillItemListener(int which, ReminderSettingActivity activity, Pill pill) {
        this.which = which;
        this.activity = activity;
        this.pill = pill;
    }

    @Override
    public void onClick(View v) {
        if (CoroutineScopeFactory.isNotificationDisabled(activity)) {
            activity.pendingPill = pill;
            activity.pendingShowFlag = true;
            activity.openNotificationSettings(activity, 3);
        } else {
            AdManager.openPillReminder(activity, pill, true, 0);
        }
    }
}
