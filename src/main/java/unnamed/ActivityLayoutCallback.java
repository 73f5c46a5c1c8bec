// Window size changes of the water reminder screen: the open wheel is closed so the rows lay out again.
package unnamed;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.entry.water.WaterReminderActivity;

public class ActivityLayoutCallback implements Function1<Integer, Unit> {
    private final WaterReminderActivity activity;
    private final int code;

    public ActivityLayoutCallback(WaterReminderActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public Unit invoke(Integer widthDp) {
        activity.binding.startPickerLayout.setVisibility(View.GONE);
        activity.binding.endPickerLayout.setVisibility(View.GONE);
        activity.binding.intervalPickerLayout.setVisibility(View.GONE);
        return Unit.INSTANCE;
    }
}
