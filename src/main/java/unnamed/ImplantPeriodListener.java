// The years wheel of the implant setting screen (ImplantSettingActivity): how many years the implant works.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.newui.ui.entry.pill.ImplantSettingActivity;

public final class ImplantPeriodListener implements NumberPicker.OnValueChangeListener {
    private final ImplantSettingActivity activity;
    private final int code;

    public ImplantPeriodListener(ImplantSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        activity.pill.setEffectiveValue(newVal);
        activity.hasReturned = true;
        activity.binding.periodText.setText(newVal + " " + PluralText.getPeriodUnit(newVal, activity));
        activity.binding.periodUnitText.setText(PluralText.getPeriodUnit(newVal, activity));
    }
}
