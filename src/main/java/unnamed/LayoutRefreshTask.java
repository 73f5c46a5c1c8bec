// Runs when the security screen's window changes size: the screen is rebuilt for the new size.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.setting.account.security.SecuritySettingActivity;

public final class LayoutRefreshTask implements Function1<Object, Unit>, Runnable {
    private final android.app.Activity activity;
    private final int code;

    public LayoutRefreshTask(SecuritySettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    /** Any other screen: its views are laid out again for the new size. */
    public LayoutRefreshTask(android.app.Activity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public Unit invoke(Object widthDp) {
        if (!(activity instanceof SecuritySettingActivity)) {
            activity.getWindow().getDecorView().requestLayout();
            return Unit.INSTANCE;
        }
        SecuritySettingActivity.rebindContentView((SecuritySettingActivity) activity);
        return Unit.INSTANCE;
    }

    /** Posted after a step change (the text-to-speech guide): lays the page out again. */
    @Override
    public void run() {
        invoke(null);
    }
}
