// Told when the injection setting screen's keyboard opens or closes: once it closes, the text fields give up the focus.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.entry.pill.InjectionSettingActivity;

public final class KeyboardStateListener implements Function1<Object, Unit> {
    private final InjectionSettingActivity activity;
    private final int code;

    public KeyboardStateListener(InjectionSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public Unit invoke(Object shown) {
        if (Boolean.FALSE.equals(shown) && activity.binding != null) {
            activity.binding.nameEdit.clearFocus();
            activity.binding.contentEdit.clearFocus();
        }
        return Unit.INSTANCE;
    }
}
