// The duration wheel of the "other medicine" setting screen (CommonSettingActivity): 0 no end, n the medicine is taken for n days from the first day.
package unnamed;

import android.widget.NumberPicker;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.newui.ui.entry.pill.CommonSettingActivity;

public final class CommonDurationListener implements NumberPicker.OnValueChangeListener {
    private final int code;
    private final CommonSettingActivity activity;
    private final int[] duration;

    public CommonDurationListener(int code, CommonSettingActivity activity, int[] duration) {
        this.code = code;
        this.activity = activity;
        this.duration = duration;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        duration[0] = newVal;
        activity.modified = true;
        applyDuration(activity, newVal);
    }

    /** Sets the end day from the duration and shows the duration row. */
    static void applyDuration(CommonSettingActivity activity, int days) {
        if (days == 0) {
            activity.currentPill.setEndDate(0);
            activity.binding.durationText.setText(activity.getString(R.string.MayDay_CycleDay_TEXT));
            activity.binding.durationUnitText.setText("");
        } else {
            activity.currentPill.setEndDate(CommonDateListener.addDays(activity.currentPill.getStartDate(), days - 1));
            activity.binding.durationText.setText(days + " " + PluralText.getDayUnit(days, activity));
            activity.binding.durationUnitText.setText(PluralText.getDayUnit(days, activity));
        }
    }
}
