// View binding of activity_iud_setting (IUD setting screen), in the style of generated view binding.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import androidx.appcompat.widget.SwitchCompat;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

public final class IudSettingBinding {
    public final LinearLayout root;
    public final TextView btnDelete;
    public final TextView btnSave;
    public final EditText etInstallNotice;
    public final EditText etName;
    public final EditText etRemoveNotice;
    public final ImageView ivInstallArrow;
    public final ImageView ivRemoveArrow;
    public final ImageView ivSoundIcon;
    public final LinearLayout layoutDatePicker;
    public final LinearLayout layoutInstallNotice;
    public final LinearLayout layoutInstallReminder;
    public final LinearLayout layoutInstallTime;
    public final LinearLayout layoutInterval;
    public final LinearLayout layoutIntervalPicker;
    public final LinearLayout layoutOption;
    public final LinearLayout layoutRemoveNotice;
    public final LinearLayout layoutRemoveReminder;
    public final LinearLayout layoutRemoveTime;
    public final LinearLayout layoutRepeat;
    public final LinearLayout layoutRepeatPicker;
    public final LinearLayout layoutSound;
    public final LinearLayout layoutStartDate;
    public final LinearLayout layoutSwitch;
    public final LinearLayout layoutTime;
    public final LinearLayout layoutTimePicker;
    public final NumberPicker pickerAmPm;
    public final NumberPicker pickerDay;
    public final NumberPicker pickerHour;
    public final NumberPicker pickerInterval;
    public final NumberPicker pickerIntervalUnit;
    public final NumberPicker pickerMinute;
    public final NumberPicker pickerMonth;
    public final NumberPicker pickerRepeat;
    public final NumberPicker pickerYear;
    public final SwitchCompat switchReminder;
    public final TextView tvEvery;
    public final TextView tvInstallLabel;
    public final TextView tvInstallReminder;
    public final TextView tvInstallTime;
    public final TextView tvInstallValue;
    public final TextView tvInterval;
    public final TextView tvRemoveLabel;
    public final TextView tvRemoveReminder;
    public final TextView tvRemoveTime;
    public final TextView tvRemoveValue;
    public final TextView tvRepeat;
    public final TextView tvRepeatUnit;
    public final TextView tvSoundName;
    public final TextView tvSoundTitle;
    public final TextView tvStartDate;
    public final TextView tvTime;
    public final TextView tvTitle;

    private IudSettingBinding(LinearLayout root) {
        this.root = root;
        btnDelete = root.findViewById(R.id.iud_btn_delete);
        btnSave = root.findViewById(R.id.iud_btn_save);
        etInstallNotice = root.findViewById(R.id.iud_et_install_notice);
        etName = root.findViewById(R.id.iud_et_name);
        etRemoveNotice = root.findViewById(R.id.iud_et_remove_notice);
        ivInstallArrow = root.findViewById(R.id.iud_iv_install_arrow);
        ivRemoveArrow = root.findViewById(R.id.iud_iv_remove_arrow);
        ivSoundIcon = root.findViewById(R.id.iud_iv_sound_icon);
        layoutDatePicker = root.findViewById(R.id.iud_layout_date_picker);
        layoutInstallNotice = root.findViewById(R.id.iud_layout_install_notice);
        layoutInstallReminder = root.findViewById(R.id.iud_layout_install_reminder);
        layoutInstallTime = root.findViewById(R.id.iud_layout_install_time);
        layoutInterval = root.findViewById(R.id.iud_layout_interval);
        layoutIntervalPicker = root.findViewById(R.id.iud_layout_interval_picker);
        layoutOption = root.findViewById(R.id.iud_layout_option);
        layoutRemoveNotice = root.findViewById(R.id.iud_layout_remove_notice);
        layoutRemoveReminder = root.findViewById(R.id.iud_layout_remove_reminder);
        layoutRemoveTime = root.findViewById(R.id.iud_layout_remove_time);
        layoutRepeat = root.findViewById(R.id.iud_layout_repeat);
        layoutRepeatPicker = root.findViewById(R.id.iud_layout_repeat_picker);
        layoutSound = root.findViewById(R.id.iud_layout_sound);
        layoutStartDate = root.findViewById(R.id.iud_layout_start_date);
        layoutSwitch = root.findViewById(R.id.iud_layout_switch);
        layoutTime = root.findViewById(R.id.iud_layout_time);
        layoutTimePicker = root.findViewById(R.id.iud_layout_time_picker);
        pickerAmPm = root.findViewById(R.id.iud_picker_am_pm);
        pickerDay = root.findViewById(R.id.iud_picker_day);
        pickerHour = root.findViewById(R.id.iud_picker_hour);
        pickerInterval = root.findViewById(R.id.iud_picker_interval);
        pickerIntervalUnit = root.findViewById(R.id.iud_picker_interval_unit);
        pickerMinute = root.findViewById(R.id.iud_picker_minute);
        pickerMonth = root.findViewById(R.id.iud_picker_month);
        pickerRepeat = root.findViewById(R.id.iud_picker_repeat);
        pickerYear = root.findViewById(R.id.iud_picker_year);
        switchReminder = root.findViewById(R.id.iud_switch_reminder);
        tvEvery = root.findViewById(R.id.iud_tv_every);
        tvInstallLabel = root.findViewById(R.id.iud_tv_install_label);
        tvInstallReminder = root.findViewById(R.id.iud_tv_install_reminder);
        tvInstallTime = root.findViewById(R.id.iud_tv_install_time);
        tvInstallValue = root.findViewById(R.id.iud_tv_install_value);
        tvInterval = root.findViewById(R.id.iud_tv_interval);
        tvRemoveLabel = root.findViewById(R.id.iud_tv_remove_label);
        tvRemoveReminder = root.findViewById(R.id.iud_tv_remove_reminder);
        tvRemoveTime = root.findViewById(R.id.iud_tv_remove_time);
        tvRemoveValue = root.findViewById(R.id.iud_tv_remove_value);
        tvRepeat = root.findViewById(R.id.iud_tv_repeat);
        tvRepeatUnit = root.findViewById(R.id.iud_tv_repeat_unit);
        tvSoundName = root.findViewById(R.id.iud_tv_sound_name);
        tvSoundTitle = root.findViewById(R.id.iud_tv_sound_title);
        tvStartDate = root.findViewById(R.id.iud_tv_start_date);
        tvTime = root.findViewById(R.id.iud_tv_time);
        tvTitle = root.findViewById(R.id.iud_tv_title);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static IudSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IudSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_iud_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IudSettingBinding bind(View view) {
        return new IudSettingBinding((LinearLayout) view);
    }
}
