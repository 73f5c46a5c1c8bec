// Runs when the unit screen's window changes size: lays the unit rows out again.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.setting.general.UnitSettingActivity;

public final class UnitRefreshTask implements Function1<Object, Unit> {
    private final UnitSettingActivity activity;
    private final int code;

    public UnitRefreshTask(UnitSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public Unit invoke(Object widthDp) {
        activity.binding.root.requestLayout();
        return Unit.INSTANCE;
    }
}
