// Three number wheels (year, month, day) that pick a date, such as the day a vaginal ring was inserted.
package unnamed;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;

public final class TimePickerHelper {

    /** Told the chosen day, as the millis of its start. */
    public interface DateListener {
        void onDateChanged(long date);
    }

    public static void setupDayChecks(Context context, long date, final NumberPicker yearPicker,
                                      final NumberPicker monthPicker, final NumberPicker dayPicker,
                                      final DateListener listener) {
        Calendar c = Calendar.getInstance();
        if (date > 0) {
            c.setTimeInMillis(date);
        }
        int year = c.get(Calendar.YEAR);
        yearPicker.setMinValue(year - 5);
        yearPicker.setMaxValue(year + 5);
        yearPicker.setValue(year);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(c.get(Calendar.MONTH) + 1);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(c.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar day = Calendar.getInstance();
                day.clear();
                day.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                int max = day.getActualMaximum(Calendar.DAY_OF_MONTH);
                dayPicker.setMaxValue(max);
                day.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), max));
                listener.onDateChanged(day.getTimeInMillis());
            }
        };
        yearPicker.setOnValueChangedListener(changed);
        monthPicker.setOnValueChangedListener(changed);
        dayPicker.setOnValueChangedListener(changed);
    }
}
