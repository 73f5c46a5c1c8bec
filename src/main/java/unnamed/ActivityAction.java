// Deferred steps of the water settings screen: 0 a window size change (nothing to redo), 1 close after saving.
package unnamed;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.entry.water.NewWaterSettingActivity;

public class ActivityAction implements Runnable, Function1<Integer, Unit> {
    private final NewWaterSettingActivity activity;
    private final int code;

    public ActivityAction(NewWaterSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == 1 && !activity.isFinishing()) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public Unit invoke(Integer widthDp) {
        return Unit.INSTANCE;
    }
}
