// Runs when the permission guide page's window changes size: its adaptive layout is applied to the new width.
package unnamed;

import com.dralavia.periodcalendar.ui.setting.reminder.PermissionWebViewActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ScreenDimensionCallback implements Function1<Object, Unit> {
    private final PermissionWebViewActivity activity;

    public ScreenDimensionCallback(PermissionWebViewActivity activity, int code) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Object widthDp) {
        if (activity.helper != null && widthDp instanceof Integer) {
            activity.helper.apply((Integer) widthDp);
        }
        return Unit.INSTANCE;
    }
}
