// Runs when the security screen's window changes size: the screen is rebuilt for the new size.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.setting.account.security.SecuritySettingActivity;

public final class LayoutRefreshTask implements Function1<Object, Unit> {
    private final SecuritySettingActivity activity;
    private final int code;

    public LayoutRefreshTask(SecuritySettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public Unit invoke(Object widthDp) {
        SecuritySettingActivity.rebindContentView(activity);
        return Unit.INSTANCE;
    }
}
