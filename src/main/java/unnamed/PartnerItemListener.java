// Tap on a partner notification row of the reminder list: the partner notification page opens on that switch.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.setting.partner.notiswitch.PartnerNotiSwitchActivity;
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
        activity.startActivity(new android.content.Intent(activity, PartnerNotiSwitchActivity.class)
                .putExtra(PartnerNotiSwitchActivity.SWITCH_TYPE, switchId));
    }
}
