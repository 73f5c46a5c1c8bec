// Sets up three number wheels as a clock-time picker: hour, minute and (in 12-hour style) AM/PM.
package unnamed;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.NumberPicker;

public class ViewBinder {

    /** A page title as shown: its first letter upper-cased. */
    public static String formatTitle(String title) {
        if (title == null || title.isEmpty()) {
            return title;
        }
        return title.substring(0, 1).toUpperCase() + title.substring(1);
    }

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

    /** Told the day bits after a day toggle was tapped. */
    public interface DayToggleListener {
        void onDaysChanged(int days);
    }

    /** Fourteen day toggles (two weeks); toggle i shows bit i of the pill's repeat days and flips it when tapped. */
    public static void setupDayToggles(Context context, boolean enabled, final com.dralavia.periodcalendar.pill.Pill pill,
                                       View d1, View d2, View d3, View d4, View d5, View d6, View d7,
                                       View d8, View d9, View d10, View d11, View d12, View d13, View d14,
                                       final DayToggleListener listener) {
        View[] toggles = {d1, d2, d3, d4, d5, d6, d7, d8, d9, d10, d11, d12, d13, d14};
        for (int i = 0; i < toggles.length; i++) {
            final int bit = 1 << i;
            View toggle = toggles[i];
            toggle.setSelected((pill.getRepeatDays() & bit) != 0);
            toggle.setEnabled(enabled);
            toggle.setAlpha(enabled ? 1.0f : 0.3f);
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    int days = v.isSelected() ? pill.getRepeatDays() | bit : pill.getRepeatDays() & ~bit;
                    listener.onDaysChanged(days);
                }
            });
        }
    }

    /** Told which reminder row of the IUD screen was tapped: 0 insertion, 1 check. */
    public interface ReminderRowListener {
        void onReminderRowClicked(int row);
    }

    /**
     * The two reminder rows of the IUD screen: insertion (the start date) and the next check (start
     * plus the check interval), with the replacement date (start plus the years it works).
     */
    public static void bindReminderViews(Context context, boolean enabled, final com.dralavia.periodcalendar.pill.PillIUD pill,
                                         View installRow, android.widget.TextView installTitle, View removeRow, android.widget.TextView removeTitle,
                                         View installTimeRow, android.widget.TextView installTime, View removeTimeRow, android.widget.TextView removeTime,
                                         View installArrow, View removeArrow, android.widget.TextView installLabel, android.widget.TextView installValue,
                                         android.widget.TextView removeLabel, android.widget.TextView removeValue, final ReminderRowListener listener) {
        installTitle.setText(com.dralavia.periodcalendar.R.string.iud_install_reminder);
        removeTitle.setText(com.dralavia.periodcalendar.R.string.iud_check_reminder);
        installLabel.setText(com.dralavia.periodcalendar.R.string.iud_inserted_on);
        removeLabel.setText(com.dralavia.periodcalendar.R.string.iud_replace_by);
        showIudDates(context, pill, installTime, removeTime, installValue, removeValue);
        View[] rows = {installRow, removeRow, installTimeRow, removeTimeRow};
        for (View row : rows) {
            row.setAlpha(enabled ? 1.0f : 0.3f);
        }
        installRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReminderRowClicked(0);
            }
        });
        removeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReminderRowClicked(1);
            }
        });
    }

    /** The text sizes (px) an auto-sizing text view may pick from. */
    public static void setAutoSizeSizes(android.widget.TextView view, int[] sizes) {
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(view, sizes, android.util.TypedValue.COMPLEX_UNIT_PX);
    }

    /** The same as setupTimePickers (the patch setting screen's name). */
    public static void bindTimePicker(Context context, int hour, int minute, NumberPicker hourPicker,
                                      NumberPicker minutePicker, NumberPicker periodPicker, TimeListener listener) {
        setupTimePickers(context, hour, minute, hourPicker, minutePicker, periodPicker, listener);
    }

    /** The same as setupPicker (the patch setting screen's name). */
    public static void initNumberPicker(NumberPicker picker, int min, int max, boolean wrap) {
        setupPicker(picker, min, max, wrap);
    }

    /** The snooze section of the patch setting screen (TimePickerHelper.bindCycleViews). */
    public static void bindPatchSchedule(Context context, boolean enabled, com.dralavia.periodcalendar.pill.Pill pill,
                                         View section, android.widget.CompoundButton snoozeSwitch, View intervalRoot, View repeatRoot,
                                         View intervalRow, View intervalPickerLayout, View repeatRow, View repeatPickerLayout,
                                         NumberPicker intervalPicker, NumberPicker repeatPicker,
                                         android.widget.TextView intervalValue, android.widget.TextView intervalUnit,
                                         android.widget.TextView repeatValue, android.widget.TextView repeatUnit,
                                         TimePickerHelper.SnoozeListener listener) {
        TimePickerHelper.bindCycleViews(context, enabled, pill, section, snoozeSwitch, intervalRoot, repeatRoot,
                intervalRow, intervalPickerLayout, repeatRow, repeatPickerLayout, intervalPicker, repeatPicker,
                intervalValue, intervalUnit, repeatValue, repeatUnit, listener);
    }

    /** The snooze section of the "other medicine" setting screen (TimePickerHelper.bindCycleViews). */
    /** The IUD's dates: inserted on (the start), the next check (one interval on) and replace by (the years effective on). */
    public static void showIudDates(Context context, com.dralavia.periodcalendar.pill.PillIUD pill, android.widget.TextView installTime,
                                    android.widget.TextView removeTime, android.widget.TextView installValue, android.widget.TextView removeValue) {
        java.util.Locale locale = context.getResources().getConfiguration().locale;
        java.util.Calendar check = java.util.Calendar.getInstance();
        check.setTimeInMillis(pill.getStartDate());
        int[] fields = {java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.WEEK_OF_YEAR, java.util.Calendar.MONTH};
        check.add(fields[Math.max(0, Math.min(2, pill.getIntervalUnit()))], pill.getInterval());
        java.util.Calendar replace = java.util.Calendar.getInstance();
        replace.setTimeInMillis(pill.getStartDate());
        replace.add(java.util.Calendar.YEAR, pill.getEffectiveValue());
        installTime.setText(CycleCalculator.formatDate(context, pill.getStartDate(), locale));
        removeTime.setText(CycleCalculator.formatDate(context, check.getTimeInMillis(), locale));
        installValue.setText(CycleCalculator.formatDate(context, pill.getStartDate(), locale));
        removeValue.setText(CycleCalculator.formatDate(context, replace.getTimeInMillis(), locale));
    }

    public static void bindReminderViews(Context context, boolean enabled, com.dralavia.periodcalendar.pill.Pill pill,
                                         View section, android.widget.CompoundButton snoozeSwitch, View intervalRoot, View repeatRoot,
                                         View intervalRow, View intervalPickerLayout, View repeatRow, View repeatPickerLayout,
                                         NumberPicker intervalPicker, NumberPicker repeatPicker,
                                         android.widget.TextView intervalValue, android.widget.TextView intervalUnit,
                                         android.widget.TextView repeatValue, android.widget.TextView repeatUnit,
                                         TimePickerHelper.SnoozeListener listener) {
        TimePickerHelper.bindCycleViews(context, enabled, pill, section, snoozeSwitch, intervalRoot, repeatRoot,
                intervalRow, intervalPickerLayout, repeatRow, repeatPickerLayout, intervalPicker, repeatPicker,
                intervalValue, intervalUnit, repeatValue, repeatUnit, listener);
    }
}
