// Runs when the contraceptive patch setting screen's window changes size: its views are laid out again for the new size.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AdaptiveDimensionsListener implements Function1<Object, Unit> {
    private final android.app.Activity activity;
    private final int code;

    public AdaptiveDimensionsListener(android.app.Activity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public Unit invoke(Object widthDp) {
        activity.getWindow().getDecorView().requestLayout();
        return Unit.INSTANCE;
    }
}
