// View binding of res/layout/activity_pill_setting.xml (the contraceptive pill setting screen); field names follow PillSettingActivity (the "cycle"/"take days" fields hold the snooze section, "ringtoneRow" the vibrate switch).
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dralavia.periodcalendar.R;

public final class PillSettingBinding {
    public final View root;
    public final View backButton;
    public final View saveButton;
    public final TextView titleText;
    public final EditText nameInput;
    public final View dosageRow;
    public final SwitchCompat reminderSwitch;
    public final EditText dosageInput;
    public final View timeRow;
    public final TextView timeText;
    public final View hiddenRow;
    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;
    public final NumberPicker timePicker;
    public final View frequencyRow;
    public final SwitchCompat detailSwitch;
    public final View reminderOptionsLayout;
    public final View hourRow;
    public final TextView hourValueText;
    public final TextView hourUnitText;
    public final View hourPickerLayout;
    public final NumberPicker hourNumberPicker;
    public final View minuteRow;
    public final TextView minuteValueText;
    public final TextView minuteUnitText;
    public final View minutePickerLayout;
    public final NumberPicker minuteNumberPicker;
    public final View dateRow;
    public final TextView dateText;
    public final View datePickerLayout;
    public final NumberPicker yearPicker;
    public final NumberPicker monthPicker;
    public final NumberPicker dayPicker;
    public final View soundRow;
    public final SwitchCompat soundSwitch;
    public final View cycleLayout;
    public final SwitchCompat cycleSwitch;
    public final View takeDaysRow;
    public final View takeDaysText;
    public final TextView takeDaysValueText;
    public final TextView takeDaysUnitText;
    public final View takeDaysPickerLayout;
    public final NumberPicker takeDaysPicker;
    public final View breakDaysRow;
    public final View breakDaysText;
    public final TextView breakDaysValueText;
    public final TextView breakDaysUnitText;
    public final View breakDaysPickerLayout;
    public final NumberPicker breakDaysPicker;
    public final View intervalRow;
    public final View endRow;
    public final SwitchCompat ringtoneText;
    public final TextView ringtoneSubText;
    public final View startRow;
    public final SwitchCompat ringtoneRow;

    private PillSettingBinding(View root) {
        this.root = root;
        backButton = root.findViewById(R.id.pill_back);
        saveButton = root.findViewById(R.id.pill_save);
        titleText = root.findViewById(R.id.pill_title);
        nameInput = root.findViewById(R.id.pill_name);
        dosageRow = root.findViewById(R.id.pill_reminder_row);
        reminderSwitch = root.findViewById(R.id.pill_reminder_switch);
        dosageInput = root.findViewById(R.id.pill_reminder_text);
        timeRow = root.findViewById(R.id.pill_time_row);
        timeText = root.findViewById(R.id.pill_time);
        hiddenRow = root.findViewById(R.id.pill_time_wheels);
        hourPicker = root.findViewById(R.id.pill_time_hour);
        minutePicker = root.findViewById(R.id.pill_time_minute);
        timePicker = root.findViewById(R.id.pill_time_ampm);
        frequencyRow = root.findViewById(R.id.pill_everyday_row);
        detailSwitch = root.findViewById(R.id.pill_everyday_switch);
        reminderOptionsLayout = root.findViewById(R.id.pill_cycle_box);
        hourRow = root.findViewById(R.id.pill_days_row);
        hourValueText = root.findViewById(R.id.pill_days);
        hourUnitText = root.findViewById(R.id.pill_days_unit);
        hourPickerLayout = root.findViewById(R.id.pill_days_wheel_box);
        hourNumberPicker = root.findViewById(R.id.pill_days_wheel);
        minuteRow = root.findViewById(R.id.pill_break_row);
        minuteValueText = root.findViewById(R.id.pill_break);
        minuteUnitText = root.findViewById(R.id.pill_break_unit);
        minutePickerLayout = root.findViewById(R.id.pill_break_wheel_box);
        minuteNumberPicker = root.findViewById(R.id.pill_break_wheel);
        dateRow = root.findViewById(R.id.pill_start_row);
        dateText = root.findViewById(R.id.pill_start);
        datePickerLayout = root.findViewById(R.id.pill_start_wheels);
        yearPicker = root.findViewById(R.id.pill_start_year);
        monthPicker = root.findViewById(R.id.pill_start_month);
        dayPicker = root.findViewById(R.id.pill_start_day);
        soundRow = root.findViewById(R.id.pill_break_alert_row);
        soundSwitch = root.findViewById(R.id.pill_break_alert_switch);
        cycleLayout = root.findViewById(R.id.pill_snooze);
        cycleSwitch = root.findViewById(R.id.pill_snooze_switch);
        takeDaysRow = root.findViewById(R.id.pill_snooze_interval_root);
        takeDaysText = root.findViewById(R.id.pill_snooze_interval_row);
        takeDaysValueText = root.findViewById(R.id.pill_snooze_interval);
        takeDaysUnitText = root.findViewById(R.id.pill_snooze_interval_unit);
        takeDaysPickerLayout = root.findViewById(R.id.pill_snooze_interval_wheel_box);
        takeDaysPicker = root.findViewById(R.id.pill_snooze_interval_wheel);
        breakDaysRow = root.findViewById(R.id.pill_snooze_repeat_root);
        breakDaysText = root.findViewById(R.id.pill_snooze_repeat_row);
        breakDaysValueText = root.findViewById(R.id.pill_snooze_repeat);
        breakDaysUnitText = root.findViewById(R.id.pill_snooze_repeat_unit);
        breakDaysPickerLayout = root.findViewById(R.id.pill_snooze_repeat_wheel_box);
        breakDaysPicker = root.findViewById(R.id.pill_snooze_repeat_wheel);
        intervalRow = root.findViewById(R.id.pill_alert_box);
        endRow = root.findViewById(R.id.pill_sound_row);
        ringtoneText = root.findViewById(R.id.pill_sound_switch);
        ringtoneSubText = root.findViewById(R.id.pill_sound_name);
        startRow = root.findViewById(R.id.pill_vibrate_row);
        ringtoneRow = root.findViewById(R.id.pill_vibrate_switch);
    }

    public View getRoot() {
        return root;
    }

    public static PillSettingBinding inflate(LayoutInflater inflater) {
        return new PillSettingBinding(inflater.inflate(R.layout.activity_pill_setting, null, false));
    }
}
