// Sets up three number wheels as a clock-time picker: hour, minute and (in 12-hour style) AM/PM.
package unnamed;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.NumberPicker;

public class ViewBinder {

    /** Told the chosen time in 24-hour form. */
    public interface TimeListener {
        void onTimeChanged(int hour, int minute);
    }

    public static void setupTimePickers(Context context, int hour, int minute,
                                        final NumberPicker hourPicker, final NumberPicker minutePicker,
                                        final NumberPicker periodPicker, final TimeListener listener) {
        final boolean is24 = DateFormat.is24HourFormat(context);
        if (is24) {
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setValue(hour);
            periodPicker.setVisibility(View.GONE);
        } else {
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(12);
            hourPicker.setValue(hour % 12 == 0 ? 12 : hour % 12);
            periodPicker.setMinValue(0);
            periodPicker.setMaxValue(1);
            periodPicker.setDisplayedValues(new String[]{"AM", "PM"});
            periodPicker.setValue(hour < 12 ? 0 : 1);
            periodPicker.setVisibility(View.VISIBLE);
        }
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(minute);
        NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int h = hourPicker.getValue();
                if (!is24) {
                    h = h % 12 + (periodPicker.getValue() == 1 ? 12 : 0);
                }
                listener.onTimeChanged(h, minutePicker.getValue());
            }
        };
        hourPicker.setOnValueChangedListener(changed);
        minutePicker.setOnValueChangedListener(changed);
        periodPicker.setOnValueChangedListener(changed);
    }

    /** A plain number wheel from min to max. */
    public static void setupPicker(NumberPicker picker, int min, int max, boolean wrap) {
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(wrap);
    }
}
