// Runs when the cycle reminder screen's window changes size: the top bar is fitted below the status bar again.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.setting.reminder.CycleReminderSettingActivity;

public final class DimensionChangeListener implements Function1<Object, Unit> {
    private final CycleReminderSettingActivity activity;
    private final int code;

    public DimensionChangeListener(CycleReminderSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public Unit invoke(Object widthDp) {
        BaseActivity2.adjustTopBar(activity.binding.root, activity.binding.topBar);
        activity.binding.root.requestLayout();
        return Unit.INSTANCE;
    }
}
