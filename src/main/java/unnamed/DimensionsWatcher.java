// Runs when the "other medicine" setting screen's window changes size: the dose rows are built again for the new width.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.entry.pill.CommonSettingActivity;

public final class DimensionsWatcher implements Function1<Object, Unit> {
    private final CommonSettingActivity activity;
    private final int code;

    public DimensionsWatcher(CommonSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public Unit invoke(Object widthDp) {
        activity.updateRepeatText();
        return Unit.INSTANCE;
    }
}
