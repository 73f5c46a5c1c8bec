// Three number wheels (year, month, day) that pick a date, such as the day a vaginal ring was inserted.
package unnamed;

import android.content.Context;
import android.view.View;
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

    /** The clock-time wheels of the pill setting screen (ViewBinder.setupTimePickers). */
    public static void bindTimePicker(Context context, int hour, int minute, NumberPicker hourPicker,
                                      NumberPicker minutePicker, NumberPicker periodPicker, ViewBinder.TimeListener listener) {
        ViewBinder.setupTimePickers(context, hour, minute, hourPicker, minutePicker, periodPicker, listener);
    }

    /** A plain number wheel from min to max (ViewBinder.setupPicker). */
    public static void setRange(NumberPicker picker, int min, int max, boolean wrap) {
        ViewBinder.setupPicker(picker, min, max, wrap);
    }

    /** Told when the snooze section changed the pill, and when it opened a wheel (the screen closes its other wheels). */
    public interface SnoozeListener {
        void onHidden();

        void onChanged();
    }

    /** Minutes between two repeated reminders. */
    private static final int[] SNOOZE_MINUTES = {5, 10, 15, 20, 30, 45, 60};

    /**
     * The snooze section of a medicine screen: its switch repeats the reminder while the medicine is
     * not taken (the alarm engine repeats it when both the interval and the count are set), the
     * interval row (minutes) and the count row (times) open their wheels. The section is dimmed while
     * the reminder is off.
     */
    public static void bindCycleViews(final Context context, boolean enabled, final com.dralavia.periodcalendar.pill.Pill pill,
                                      View section, final android.widget.CompoundButton snoozeSwitch,
                                      final View intervalRoot, final View repeatRoot,
                                      View intervalRow, final View intervalPickerLayout,
                                      View repeatRow, final View repeatPickerLayout,
                                      final NumberPicker intervalPicker, final NumberPicker repeatPicker,
                                      final android.widget.TextView intervalValue, final android.widget.TextView intervalUnit,
                                      final android.widget.TextView repeatValue, final android.widget.TextView repeatUnit,
                                      final SnoozeListener listener) {
        section.setAlpha(enabled ? 1.0f : 0.3f);
        final boolean on = pill.getSnoozeInterval() != 0 && pill.getSnoozeRepeat() != 0;
        snoozeSwitch.setOnCheckedChangeListener(null);
        snoozeSwitch.setChecked(on);
        snoozeSwitch.setEnabled(enabled);
        intervalRoot.setVisibility(on ? View.VISIBLE : View.GONE);
        repeatRoot.setVisibility(on ? View.VISIBLE : View.GONE);
        intervalPickerLayout.setVisibility(View.GONE);
        repeatPickerLayout.setVisibility(View.GONE);
        showSnoozeTexts(context, pill, intervalValue, intervalUnit, repeatValue, repeatUnit);

        String[] minutes = new String[SNOOZE_MINUTES.length];
        int index = 0;
        for (int i = 0; i < SNOOZE_MINUTES.length; i++) {
            minutes[i] = String.valueOf(SNOOZE_MINUTES[i]);
            if (SNOOZE_MINUTES[i] == pill.getSnoozeInterval()) {
                index = i;
            }
        }
        intervalPicker.setDisplayedValues(null);
        intervalPicker.setMinValue(0);
        intervalPicker.setMaxValue(SNOOZE_MINUTES.length - 1);
        intervalPicker.setDisplayedValues(minutes);
        intervalPicker.setWrapSelectorWheel(false);
        intervalPicker.setValue(index);
        intervalPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                pill.setSnoozeInterval(SNOOZE_MINUTES[newVal]);
                showSnoozeTexts(context, pill, intervalValue, intervalUnit, repeatValue, repeatUnit);
                listener.onChanged();
            }
        });
        ViewBinder.setupPicker(repeatPicker, 1, 10, false);
        repeatPicker.setValue(Math.max(1, Math.min(10, pill.getSnoozeRepeat())));
        repeatPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                pill.setSnoozeRepeat(newVal);
                showSnoozeTexts(context, pill, intervalValue, intervalUnit, repeatValue, repeatUnit);
                listener.onChanged();
            }
        });

        if (!enabled) {
            snoozeSwitch.setOnClickListener(null);
            intervalRow.setOnClickListener(null);
            repeatRow.setOnClickListener(null);
            return;
        }
        snoozeSwitch.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
                pill.setSnoozeInterval(checked ? (pill.getSnoozeInterval() != 0 ? pill.getSnoozeInterval() : 15) : 0);
                pill.setSnoozeRepeat(checked ? (pill.getSnoozeRepeat() != 0 ? pill.getSnoozeRepeat() : 3) : 0);
                if (checked) {
                    for (int i = 0; i < SNOOZE_MINUTES.length; i++) {
                        if (SNOOZE_MINUTES[i] == pill.getSnoozeInterval()) {
                            intervalPicker.setValue(i);
                        }
                    }
                    repeatPicker.setValue(Math.max(1, Math.min(10, pill.getSnoozeRepeat())));
                }
                intervalRoot.setVisibility(checked ? View.VISIBLE : View.GONE);
                repeatRoot.setVisibility(checked ? View.VISIBLE : View.GONE);
                intervalPickerLayout.setVisibility(View.GONE);
                repeatPickerLayout.setVisibility(View.GONE);
                showSnoozeTexts(context, pill, intervalValue, intervalUnit, repeatValue, repeatUnit);
                listener.onChanged();
            }
        });
        intervalRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean open = intervalPickerLayout.getVisibility() != View.VISIBLE;
                listener.onHidden();
                repeatPickerLayout.setVisibility(View.GONE);
                intervalPickerLayout.setVisibility(open ? View.VISIBLE : View.GONE);
            }
        });
        repeatRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean open = repeatPickerLayout.getVisibility() != View.VISIBLE;
                listener.onHidden();
                intervalPickerLayout.setVisibility(View.GONE);
                repeatPickerLayout.setVisibility(open ? View.VISIBLE : View.GONE);
            }
        });
    }

    private static void showSnoozeTexts(Context context, com.dralavia.periodcalendar.pill.Pill pill,
                                        android.widget.TextView intervalValue, android.widget.TextView intervalUnit,
                                        android.widget.TextView repeatValue, android.widget.TextView repeatUnit) {
        int interval = pill.getSnoozeInterval() != 0 ? pill.getSnoozeInterval() : 15;
        int repeat = pill.getSnoozeRepeat() != 0 ? pill.getSnoozeRepeat() : 3;
        String minutesUnit = context.getString(com.dralavia.periodcalendar.R.string.snooze_unit_minutes);
        String timesUnit = context.getString(com.dralavia.periodcalendar.R.string.snooze_unit_times);
        intervalValue.setText(interval + " " + minutesUnit);
        intervalUnit.setText(minutesUnit);
        repeatValue.setText(repeat + " " + timesUnit);
        repeatUnit.setText(timesUnit);
    }

    /** The same as setupDayChecks (the "other medicine" setting screen's name). */
    public static void setupDatePickers(Context context, long date, NumberPicker yearPicker, NumberPicker monthPicker,
                                        NumberPicker dayPicker, DateListener listener) {
        setupDayChecks(context, date, yearPicker, monthPicker, dayPicker, listener);
    }
}
