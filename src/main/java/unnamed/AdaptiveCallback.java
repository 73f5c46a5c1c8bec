// Window-size callback of several screens: handed an AdaptiveLayoutHelper's callback it registers it with the screen; handed a new width (temperature screen) it redraws the unit buttons.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.entry.life.AddTempActivity;

public final class AdaptiveCallback implements Function1<Object, Unit> {
    private final Object owner;
    private final int code;

    public AdaptiveCallback(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Unit invoke(Object arg) {
        if (arg instanceof Function1) {
            Function1<? super Integer, Unit> callback = (Function1<? super Integer, Unit>) arg;
            if (owner instanceof BaseActivity2) {
                ((BaseActivity2) owner).watchAdaptiveDimensions(callback);
            } else if (owner instanceof BaseActivity) {
                ((BaseActivity) owner).watchAdaptiveDimensions(callback);
            }
        } else if (owner instanceof AddTempActivity) {
            ((AddTempActivity) owner).updateUnitButtons();
        }
        return Unit.INSTANCE;
    }
}
