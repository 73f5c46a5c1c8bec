// View binding of res/layout/activity_injection_setting.xml (the contraceptive injection setting screen); field names follow InjectionSettingActivity ("remind*" fields hold the snooze section, "ringtoneRow" the vibrate switch, "nameRow" the back button).
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dralavia.periodcalendar.R;

import com.dralavia.periodcalendar.view.NumberPickerView;

public final class ActivityInjectionSettingBinding {
    public final View root;
    public final View nameRow;
    public final View saveButton;
    public final TextView titleText;
    public final EditText nameEdit;
    public final View headerRow;
    public final SwitchCompat reminderSwitch;
    public final View contentRow;
    public final EditText contentEdit;
    public final View timeRow;
    public final TextView injectionCustomDateValue;
    public final View timePickerLayout;
    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;
    public final NumberPicker amPmPicker;
    public final View startDateRow;
    public final TextView injectionStartDateValue;
    public final View startDatePickerLayout;
    public final NumberPickerView yearPicker;
    public final NumberPicker monthPicker;
    public final NumberPicker dayPicker;
    public final View repeatRow;
    public final TextView repeatText;
    public final View repeatPickerLayout;
    public final NumberPickerView injectionDayIntervalValue;
    public final NumberPicker unitPicker;
    public final View remindTypeLayout;
    public final SwitchCompat remindTypeText;
    public final View remindNormalLayout;
    public final View remindAdvanceLayout;
    public final TextView remindNormalText;
    public final TextView remindAdvanceText;
    public final View remindAdvanceCheck;
    public final NumberPicker remindAdvanceDayPicker;
    public final View remindNormalCheck;
    public final View remindBothLayout;
    public final TextView remindBothText;
    public final TextView remindTipText;
    public final View remindBothCheck;
    public final NumberPicker remindAdvanceTimePicker;
    public final View soundRow;
    public final SwitchCompat ringtoneText;
    public final TextView ringtoneIcon;
    public final View vibrationRow;
    public final SwitchCompat ringtoneRow;

    private ActivityInjectionSettingBinding(View root) {
        this.root = root;
        nameRow = root.findViewById(R.id.inj_back);
        saveButton = root.findViewById(R.id.inj_save);
        titleText = root.findViewById(R.id.inj_title);
        nameEdit = root.findViewById(R.id.inj_name);
        headerRow = root.findViewById(R.id.inj_reminder_row);
        reminderSwitch = root.findViewById(R.id.inj_reminder_switch);
        contentRow = root.findViewById(R.id.inj_content_row);
        contentEdit = root.findViewById(R.id.inj_reminder_text);
        timeRow = root.findViewById(R.id.inj_time_row);
        injectionCustomDateValue = root.findViewById(R.id.inj_time);
        timePickerLayout = root.findViewById(R.id.inj_time_wheels);
        hourPicker = root.findViewById(R.id.inj_time_hour);
        minutePicker = root.findViewById(R.id.inj_time_minute);
        amPmPicker = root.findViewById(R.id.inj_time_ampm);
        startDateRow = root.findViewById(R.id.inj_start_row);
        injectionStartDateValue = root.findViewById(R.id.inj_start);
        startDatePickerLayout = root.findViewById(R.id.inj_start_wheels);
        yearPicker = root.findViewById(R.id.inj_start_year);
        monthPicker = root.findViewById(R.id.inj_start_month);
        dayPicker = root.findViewById(R.id.inj_start_day);
        repeatRow = root.findViewById(R.id.inj_interval_row);
        repeatText = root.findViewById(R.id.inj_interval);
        repeatPickerLayout = root.findViewById(R.id.inj_interval_wheels);
        injectionDayIntervalValue = root.findViewById(R.id.inj_interval_count);
        unitPicker = root.findViewById(R.id.inj_interval_unit);
        remindTypeLayout = root.findViewById(R.id.inj_snooze);
        remindTypeText = root.findViewById(R.id.inj_snooze_switch);
        remindNormalLayout = root.findViewById(R.id.inj_snooze_interval_root);
        remindAdvanceLayout = root.findViewById(R.id.inj_snooze_interval_row);
        remindNormalText = root.findViewById(R.id.inj_snooze_interval);
        remindAdvanceText = root.findViewById(R.id.inj_snooze_interval_unit);
        remindAdvanceCheck = root.findViewById(R.id.inj_snooze_interval_wheel_box);
        remindAdvanceDayPicker = root.findViewById(R.id.inj_snooze_interval_wheel);
        remindNormalCheck = root.findViewById(R.id.inj_snooze_repeat_root);
        remindBothLayout = root.findViewById(R.id.inj_snooze_repeat_row);
        remindBothText = root.findViewById(R.id.inj_snooze_repeat);
        remindTipText = root.findViewById(R.id.inj_snooze_repeat_unit);
        remindBothCheck = root.findViewById(R.id.inj_snooze_repeat_wheel_box);
        remindAdvanceTimePicker = root.findViewById(R.id.inj_snooze_repeat_wheel);
        soundRow = root.findViewById(R.id.inj_sound_row);
        ringtoneText = root.findViewById(R.id.inj_sound_switch);
        ringtoneIcon = root.findViewById(R.id.inj_sound_name);
        vibrationRow = root.findViewById(R.id.inj_vibrate_row);
        ringtoneRow = root.findViewById(R.id.inj_vibrate_switch);
    }

    public View getRoot() {
        return root;
    }

    public static ActivityInjectionSettingBinding inflate(LayoutInflater inflater) {
        return new ActivityInjectionSettingBinding(inflater.inflate(R.layout.activity_injection_setting, null, false));
    }
}
