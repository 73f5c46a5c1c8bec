// The cup size picker: 100-1000 ml in 50s, or 6-24 fl oz.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.entry.water.NewWaterSettingActivity;

public class CupSizePickerListener implements NumberPicker.OnValueChangeListener {
    private final NewWaterSettingActivity activity;
    private final int code;

    public CupSizePickerListener(NewWaterSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.cupSize = activity.unitType == 0 ? 100 + newVal * 50 : 6 + newVal;
        activity.hasChanges = true;
        activity.updateLabels();
    }
}
