// Callbacks of the reminder screen: 0 the adaptive width changed (the list is laid out again), 1 the banner slot loaded.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.setting.reminder.ReminderSettingActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ReminderActivityListener implements Function1<Integer, Unit>, Runnable {
    private final ReminderSettingActivity activity;
    private final int which;

    public ReminderActivityListener(ReminderSettingActivity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public Unit invoke(Integer value) {
        if (which == 0 && activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
        return Unit.INSTANCE;
    }

    @Override
    public void run() {
        invoke(0);
    }
}
