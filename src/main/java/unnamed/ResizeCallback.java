// Runs when a screen's window changes size (watchAdaptiveDimensions): its views are laid out again for the new size.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResizeCallback implements Function1<Object, Unit> {
    private final android.app.Activity activity;
    private final int code;

    public ResizeCallback(android.app.Activity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public Unit invoke(Object widthDp) {
        activity.getWindow().getDecorView().requestLayout();
        return Unit.INSTANCE;
    }
}
