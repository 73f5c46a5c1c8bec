// After a window size change of the new-UI password setting screen (code 2), redraws its save button for the new layout.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.setting.account.security.PasswordSettingActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class WindowDimensionCallback implements Function1<Integer, Unit> {
    private final PasswordSettingActivity activity;
    private final int code;

    public WindowDimensionCallback(PasswordSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public Unit invoke(Integer widthDp) {
        if (!activity.isFinishing()) {
            activity.updateSaveButton();
        }
        return Unit.INSTANCE;
    }
}
