// Redraws the new-UI PIN setting screen for its stage: after a window size change (0) and once shortly after opening (1).
package unnamed;

import com.dralavia.periodcalendar.newui.ui.setting.account.security.PinSettingActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PinAdaptiveCallback implements Function1<Integer, Unit>, Runnable {
    private final PinSettingActivity activity;
    private final int code;

    public PinAdaptiveCallback(PinSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public Unit invoke(Integer widthDp) {
        run();
        return Unit.INSTANCE;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.updateLayoutForStage();
        }
    }
}
