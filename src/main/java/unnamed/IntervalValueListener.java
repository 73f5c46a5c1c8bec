// The interval wheel of the injection setting screen (InjectionSettingActivity): how many days or weeks between two injections.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.entry.pill.InjectionSettingActivity;

public final class IntervalValueListener implements NumberPicker.OnValueChangeListener {
    private final InjectionSettingActivity activity;
    private final int code;

    public IntervalValueListener(InjectionSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.editingPill.setWeek(newVal);
        activity.returnedFromPicker = true;
        InjectionSettingViews.showInterval(activity);
        activity.setupRepeatPicker();
    }
}
