// Tap on a partner notification switch of the reminder list: the switch flips and the list is built again.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.setting.reminder.ReminderSettingActivity;

public final class PartnerItemListener implements View.OnClickListener {
    private final ReminderSettingActivity activity;
    private final int switchId;
    private final int which;

    public PartnerItemListener(ReminderSettingActivity activity, int switchId, int which) {
        this.activity = activity;
        this.switchId = switchId;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        if (CoroutineScopeFactory.isNotificationDisabled(activity)) {
            activity.openNotificationSettings(activity, 10);
            return;
        }
        Boolean state = PartnerSwitchHelper.getSwitchState(switchId, activity);
        boolean on = state != null ? state : switchId != 3;
        PartnerSwitchHelper.setSwitchState(switchId, !on, activity);
        activity.refreshReminderList();
    }
}
