// The unit wheel of the injection setting screen (InjectionSettingActivity): the interval counts days (0) or weeks (1).
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.entry.pill.InjectionSettingActivity;

public final class UnitValueListener implements NumberPicker.OnValueChangeListener {
    private final InjectionSettingActivity activity;
    private final int code;

    public UnitValueListener(InjectionSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.editingPill.setUnit(newVal);
        activity.returnedFromPicker = true;
        InjectionSettingViews.showInterval(activity);
    }
}
