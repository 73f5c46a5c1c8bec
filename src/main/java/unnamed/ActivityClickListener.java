// Hands a screen's size-change callback (from AdaptiveLayoutHelper) to the screen, which calls it after each window size change.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ActivityClickListener implements Function1<Function1<? super Integer, Unit>, Unit>, android.view.View.OnClickListener {
    private final Object owner;
    private final int code;

    public ActivityClickListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public Unit invoke(Function1<? super Integer, Unit> callback) {
        if (owner instanceof BaseActivity2) {
            ((BaseActivity2) owner).watchAdaptiveDimensions(callback);
        } else if (owner instanceof BaseActivity) {
            ((BaseActivity) owner).watchAdaptiveDimensions(callback);
        }
        return Unit.INSTANCE;
    }

    /** A close button: the page leaves as back does (pages that save on back save). */
    @Override
    public void onClick(android.view.View v) {
        if (owner instanceof BaseActivity) {
            ((BaseActivity) owner).onBackPressedCompat();
        }
    }
}
