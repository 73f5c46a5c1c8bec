// Hands the adaptive-size callback of a part of the old-UI sync page to the page, which calls it on each window size change.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.sync.SyncActivity;

public final class CallbackListener implements Function1<Object, Unit> {
    private final SyncActivity activity;
    private final int code;

    public CallbackListener(SyncActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Unit invoke(Object callback) {
        if (callback instanceof Function1) {
            activity.watchAdaptiveDimensions((Function1<? super Integer, Unit>) callback);
        }
        return Unit.INSTANCE;
    }
}
