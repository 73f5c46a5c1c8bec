// The break-days wheel of the contraceptive patch setting screen (PatchSettingActivity): days without a patch between two cycles.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.entry.pill.PatchSettingActivity;

public final class PatchValueListener implements NumberPicker.OnValueChangeListener {
    private final PatchSettingActivity activity;
    private final int code;

    public PatchValueListener(PatchSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.patch.setBreakDays(newVal);
        activity.dataChanged = true;
        activity.binding.countText.setText(newVal + " " + PluralText.getDayUnit(newVal, activity));
        activity.binding.countUnitText.setText(PluralText.getDayUnit(newVal, activity));
    }
}
