// Window-width callback of the IUD setting screen: the bottom buttons stay above the navigation bar.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.entry.pill.IUDSettingActivity;

public final class IudDimensionListener implements Function1<Integer, Unit> {
    private final IUDSettingActivity activity;

    public IudDimensionListener(IUDSettingActivity activity, int code) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Integer widthDp) {
        BaseActivity2.applyInsets(activity.binding.root, activity.binding.btnDelete);
        return Unit.INSTANCE;
    }
}
