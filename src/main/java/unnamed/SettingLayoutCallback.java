// Hands a screen's window-size callback (from AdaptiveLayoutHelper) to the screen, which calls it after each size change.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SettingLayoutCallback implements Function1<Function1<? super Integer, Unit>, Unit> {
    private final BaseActivity2 owner;
    private final int code;

    public SettingLayoutCallback(BaseActivity2 owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public Unit invoke(Function1<? super Integer, Unit> callback) {
        owner.watchAdaptiveDimensions(callback);
        return Unit.INSTANCE;
    }
}
