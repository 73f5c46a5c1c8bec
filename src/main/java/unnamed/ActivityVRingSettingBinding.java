// View binding of activity_vring_setting (vaginal-ring setting screen), in the style of generated view binding.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.SwitchCompat;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

public final class ActivityVRingSettingBinding {
    public final LinearLayout rootView;
    public final ImageView backButton;
    public final TextView titleText;
    public final TextView doneButton;
    public final EditText nameEdit;
    public final TextView subtitleText;
    public final SwitchCompat ringSwitch;
    public final ImageView helpButton;
    public final TextView remindText;
    public final RelativeLayout timeRow;
    public final TextView timeLabel;
    public final TextView timeText;
    public final LinearLayout unusedTimeView;
    public final NumberPicker timePickerHour;
    public final NumberPicker timePickerMinute;
    public final NumberPicker timePickerAmPm;
    public final RelativeLayout daysRow;
    public final TextView daysLabel;
    public final TextView daysCountText;
    public final LinearLayout unusedDaysView;
    public final NumberPicker daysPicker;
    public final TextView daysUnitText;
    public final RelativeLayout intervalRow;
    public final TextView intervalText;
    public final LinearLayout unusedIntervalView;
    public final NumberPicker intervalPicker;
    public final TextView intervalUnitText;
    public final RelativeLayout ringtoneRow;
    public final TextView ringtoneText;
    public final LinearLayout unusedRingtoneView;
    public final NumberPicker dayCheckA;
    public final NumberPicker dayCheckB;
    public final NumberPicker dayCheckC;
    public final EditText titleEdit;
    public final EditText messageEdit;
    public final TextView dayToggle1;
    public final TextView dayToggle2;
    public final TextView dayToggle3;
    public final TextView dayToggle4;
    public final TextView dayToggle5;
    public final TextView dayToggle6;
    public final TextView dayToggle7;
    public final TextView dayToggle8;
    public final TextView dayToggle9;
    public final TextView dayToggle10;
    public final TextView dayToggle11;
    public final TextView dayToggle12;
    public final TextView dayToggle13;
    public final TextView dayToggle14;
    public final LinearLayout reminderContainer;
    public final SwitchCompat reminderSwitch;
    public final TextView reminderText;
    public final RelativeLayout vibrateRow;
    public final RelativeLayout snoozeRow;

    private ActivityVRingSettingBinding(LinearLayout rootView) {
        this.rootView = rootView;
        backButton = rootView.findViewById(R.id.vring_back);
        titleText = rootView.findViewById(R.id.vring_title);
        doneButton = rootView.findViewById(R.id.vring_done);
        nameEdit = rootView.findViewById(R.id.vring_name);
        subtitleText = rootView.findViewById(R.id.vring_subtitle);
        ringSwitch = rootView.findViewById(R.id.vring_switch);
        helpButton = rootView.findViewById(R.id.vring_help);
        remindText = rootView.findViewById(R.id.vring_remind_text);
        timeRow = rootView.findViewById(R.id.vring_time_row);
        timeLabel = rootView.findViewById(R.id.vring_time_label);
        timeText = rootView.findViewById(R.id.vring_time_text);
        unusedTimeView = rootView.findViewById(R.id.vring_time_picker_layout);
        timePickerHour = rootView.findViewById(R.id.vring_hour_picker);
        timePickerMinute = rootView.findViewById(R.id.vring_minute_picker);
        timePickerAmPm = rootView.findViewById(R.id.vring_ampm_picker);
        daysRow = rootView.findViewById(R.id.vring_days_row);
        daysLabel = rootView.findViewById(R.id.vring_days_label);
        daysCountText = rootView.findViewById(R.id.vring_days_count);
        unusedDaysView = rootView.findViewById(R.id.vring_days_picker_layout);
        daysPicker = rootView.findViewById(R.id.vring_days_picker);
        daysUnitText = rootView.findViewById(R.id.vring_days_unit);
        intervalRow = rootView.findViewById(R.id.vring_interval_row);
        intervalText = rootView.findViewById(R.id.vring_interval_text);
        unusedIntervalView = rootView.findViewById(R.id.vring_interval_picker_layout);
        intervalPicker = rootView.findViewById(R.id.vring_interval_picker);
        intervalUnitText = rootView.findViewById(R.id.vring_interval_unit);
        ringtoneRow = rootView.findViewById(R.id.vring_start_row);
        ringtoneText = rootView.findViewById(R.id.vring_start_text);
        unusedRingtoneView = rootView.findViewById(R.id.vring_start_picker_layout);
        dayCheckA = rootView.findViewById(R.id.vring_start_year);
        dayCheckB = rootView.findViewById(R.id.vring_start_month);
        dayCheckC = rootView.findViewById(R.id.vring_start_day);
        titleEdit = rootView.findViewById(R.id.vring_title_edit);
        messageEdit = rootView.findViewById(R.id.vring_message_edit);
        dayToggle1 = rootView.findViewById(R.id.vring_day_1);
        dayToggle2 = rootView.findViewById(R.id.vring_day_2);
        dayToggle3 = rootView.findViewById(R.id.vring_day_3);
        dayToggle4 = rootView.findViewById(R.id.vring_day_4);
        dayToggle5 = rootView.findViewById(R.id.vring_day_5);
        dayToggle6 = rootView.findViewById(R.id.vring_day_6);
        dayToggle7 = rootView.findViewById(R.id.vring_day_7);
        dayToggle8 = rootView.findViewById(R.id.vring_day_8);
        dayToggle9 = rootView.findViewById(R.id.vring_day_9);
        dayToggle10 = rootView.findViewById(R.id.vring_day_10);
        dayToggle11 = rootView.findViewById(R.id.vring_day_11);
        dayToggle12 = rootView.findViewById(R.id.vring_day_12);
        dayToggle13 = rootView.findViewById(R.id.vring_day_13);
        dayToggle14 = rootView.findViewById(R.id.vring_day_14);
        reminderContainer = rootView.findViewById(R.id.vring_reminder_layout);
        reminderSwitch = rootView.findViewById(R.id.vring_reminder_switch);
        reminderText = rootView.findViewById(R.id.vring_reminder_text);
        vibrateRow = rootView.findViewById(R.id.vring_vibrate_row);
        snoozeRow = rootView.findViewById(R.id.vring_snooze_row);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityVRingSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityVRingSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_vring_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityVRingSettingBinding bind(View view) {
        return new ActivityVRingSettingBinding((LinearLayout) view);
    }
}
