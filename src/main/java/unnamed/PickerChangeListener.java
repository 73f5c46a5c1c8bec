// Interval wheel of the IUD setting screen: the number of days, weeks or months between checks.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.entry.pill.IUDSettingActivity;

public final class PickerChangeListener implements NumberPicker.OnValueChangeListener {
    private final IUDSettingActivity activity;
    private final int code;

    public PickerChangeListener(IUDSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.pill.setInterval(newVal);
        activity.hasPendingChanges = true;
        activity.setupUnitPicker();
        activity.updateRepeatLabel();
    }
}
