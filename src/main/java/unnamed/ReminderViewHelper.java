// View set-ups of the implant and injection setting screens: the time wheels, a number wheel's range and the snooze section (ViewBinder, TimePickerHelper).
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

public final class ReminderViewHelper {
    public static void setupTimePicker(Context context, int hour, int minute, NumberPicker hourPicker,
                                       NumberPicker minutePicker, NumberPicker periodPicker, ViewBinder.TimeListener listener) {
        ViewBinder.setupTimePickers(context, hour, minute, hourPicker, minutePicker, periodPicker, listener);
    }

    public static void setupNumberPicker(NumberPicker picker, int min, int max, boolean wrap) {
        ViewBinder.setupPicker(picker, min, max, wrap);
    }

    public static void setupNoticeOptions(Context context, boolean enabled, com.dralavia.periodcalendar.pill.Pill pill,
                                          View section, CompoundButton snoozeSwitch, View intervalRoot, View repeatRoot,
                                          View intervalRow, View intervalPickerLayout, View repeatRow, View repeatPickerLayout,
                                          NumberPicker intervalPicker, NumberPicker repeatPicker, TextView intervalValue,
                                          TextView intervalUnit, TextView repeatValue, TextView repeatUnit,
                                          TimePickerHelper.SnoozeListener listener) {
        TimePickerHelper.bindCycleViews(context, enabled, pill, section, snoozeSwitch, intervalRoot, repeatRoot,
                intervalRow, intervalPickerLayout, repeatRow, repeatPickerLayout, intervalPicker, repeatPicker,
                intervalValue, intervalUnit, repeatValue, repeatUnit, listener);
    }

    // The injection setting screen's names for the same set-ups.
    public static void setPickerRange(NumberPicker picker, int min, int max, boolean wrap) {
        setupNumberPicker(picker, min, max, wrap);
    }

    public static void setupReminderViews(Context context, boolean enabled, com.dralavia.periodcalendar.pill.Pill pill,
                                          View section, CompoundButton snoozeSwitch, View intervalRoot, View repeatRoot,
                                          View intervalRow, View intervalPickerLayout, View repeatRow, View repeatPickerLayout,
                                          NumberPicker intervalPicker, NumberPicker repeatPicker, TextView intervalValue,
                                          TextView intervalUnit, TextView repeatValue, TextView repeatUnit,
                                          TimePickerHelper.SnoozeListener listener) {
        setupNoticeOptions(context, enabled, pill, section, snoozeSwitch, intervalRoot, repeatRoot, intervalRow,
                intervalPickerLayout, repeatRow, repeatPickerLayout, intervalPicker, repeatPicker, intervalValue,
                intervalUnit, repeatValue, repeatUnit, listener);
    }
}
