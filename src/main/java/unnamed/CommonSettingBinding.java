// View binding of res/layout/activity_common_setting.xml (the "other medicine" setting screen); field names follow CommonSettingActivity ("style/alarm/popup/light/snooze/repeatAlert/lockScreen" fields hold the snooze section, "soundSwitch" is the vibrate switch, "soundText" the sound switch and "soundLayout" the sound's name).
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dralavia.periodcalendar.R;

import android.widget.LinearLayout;

public final class CommonSettingBinding {
    public final View root;
    public final View backButton;
    public final View saveButton;
    public final TextView titleText;
    public final EditText nameEdit;
    public final View reminderSwitchRow;
    public final SwitchCompat reminderSwitch;
    public final View noteRow;
    public final EditText noteEdit;
    public final View startDateRow;
    public final TextView startDateText;
    public final View datePickerLayout;
    public final NumberPicker yearPicker;
    public final NumberPicker monthPicker;
    public final NumberPicker dayPicker;
    public final View repeatRow;
    public final TextView repeatText;
    public final View timesLayout;
    public final LinearLayout timesList;
    public final View addTimeButton;
    public final View durationRow;
    public final TextView durationText;
    public final TextView durationUnitText;
    public final View durationPickerLayout;
    public final NumberPicker durationPicker;
    public final View styleRow;
    public final SwitchCompat styleText;
    public final View alarmRow;
    public final View popupRow;
    public final TextView repeatAlertRow;
    public final TextView repeatAlertText;
    public final View popupSwitch;
    public final NumberPicker snoozeRow;
    public final View alarmText;
    public final View lightRow;
    public final TextView lockScreenRow;
    public final TextView lockScreenSwitch;
    public final View lightSwitch;
    public final NumberPicker snoozeText;
    public final View soundRow;
    public final SwitchCompat soundText;
    public final TextView soundLayout;
    public final View vibrateRow;
    public final SwitchCompat soundSwitch;

    private CommonSettingBinding(View root) {
        this.root = root;
        backButton = root.findViewById(R.id.common_back);
        saveButton = root.findViewById(R.id.common_save);
        titleText = root.findViewById(R.id.common_title);
        nameEdit = root.findViewById(R.id.common_name);
        reminderSwitchRow = root.findViewById(R.id.common_reminder_row);
        reminderSwitch = root.findViewById(R.id.common_reminder_switch);
        noteRow = root.findViewById(R.id.common_note_box);
        noteEdit = root.findViewById(R.id.common_reminder_text);
        startDateRow = root.findViewById(R.id.common_start_row);
        startDateText = root.findViewById(R.id.common_start);
        datePickerLayout = root.findViewById(R.id.common_start_wheels);
        yearPicker = root.findViewById(R.id.common_start_year);
        monthPicker = root.findViewById(R.id.common_start_month);
        dayPicker = root.findViewById(R.id.common_start_day);
        repeatRow = root.findViewById(R.id.common_repeat_row);
        repeatText = root.findViewById(R.id.common_repeat);
        timesLayout = root.findViewById(R.id.common_times_box);
        timesList = root.findViewById(R.id.common_times);
        addTimeButton = root.findViewById(R.id.common_add_time);
        durationRow = root.findViewById(R.id.common_duration_row);
        durationText = root.findViewById(R.id.common_duration);
        durationUnitText = root.findViewById(R.id.common_duration_unit);
        durationPickerLayout = root.findViewById(R.id.common_duration_wheel_box);
        durationPicker = root.findViewById(R.id.common_duration_wheel);
        styleRow = root.findViewById(R.id.common_snooze);
        styleText = root.findViewById(R.id.common_snooze_switch);
        alarmRow = root.findViewById(R.id.common_snooze_interval_root);
        popupRow = root.findViewById(R.id.common_snooze_interval_row);
        repeatAlertRow = root.findViewById(R.id.common_snooze_interval);
        repeatAlertText = root.findViewById(R.id.common_snooze_interval_unit);
        popupSwitch = root.findViewById(R.id.common_snooze_interval_wheel_box);
        snoozeRow = root.findViewById(R.id.common_snooze_interval_wheel);
        alarmText = root.findViewById(R.id.common_snooze_repeat_root);
        lightRow = root.findViewById(R.id.common_snooze_repeat_row);
        lockScreenRow = root.findViewById(R.id.common_snooze_repeat);
        lockScreenSwitch = root.findViewById(R.id.common_snooze_repeat_unit);
        lightSwitch = root.findViewById(R.id.common_snooze_repeat_wheel_box);
        snoozeText = root.findViewById(R.id.common_snooze_repeat_wheel);
        soundRow = root.findViewById(R.id.common_sound_row);
        soundText = root.findViewById(R.id.common_sound_switch);
        soundLayout = root.findViewById(R.id.common_sound_name);
        vibrateRow = root.findViewById(R.id.common_vibrate_row);
        soundSwitch = root.findViewById(R.id.common_vibrate_switch);
    }

    public View getRoot() {
        return root;
    }

    public static CommonSettingBinding inflate(LayoutInflater inflater) {
        return new CommonSettingBinding(inflater.inflate(R.layout.activity_common_setting, null, false));
    }
}
