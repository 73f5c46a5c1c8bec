// View binding of the contraceptive patch and implant setting screens (res/layout/activity_patch_setting.xml, activity_implant_setting.xml): each screen inflates its own layout and uses its own fields; the names follow PatchSettingActivity and ImplantSettingActivity (their "patchDays"/"wearDays"/"breakDays"/"changeDay" and "notifyMode"/"popup"/"sound"/"vibrate"/"privacy" fields hold the snooze section, "reminderTimes*" and "soundTitleText"/"ringtoneText"/"volumeText" the vibrate and sound rows).
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.newui.ui.entry.pill.ImplantSettingActivity;

public final class PatchImplantSettingBinding {
    public final View root;
    public final View backButton;
    public final View saveButton;
    public final TextView titleText;
    public final View reminderSwitchLayout;
    public final SwitchCompat reminderSwitch;
    public final View timeLayout;
    public final TextView timeText;
    public final View timePickerLayout;
    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;
    public final NumberPicker amPmPicker;
    public final View dateLayout;
    public final TextView dateText;
    public final View datePickerLayout;
    public final NumberPicker yearPicker;
    public final NumberPicker monthPicker;
    public final NumberPicker dayPicker;
    public final EditText nameEdit;
    public final EditText reminderContentEdit;
    public final View scheduleLayout;
    public final View countLayout;
    public final TextView countText;
    public final TextView countUnitText;
    public final View countPickerLayout;
    public final NumberPicker countPicker;
    public final View patchDaysLayout;
    public final SwitchCompat patchDaysText;
    public final View wearDaysLayout;
    public final View breakDaysLayout;
    public final TextView wearDaysPicker;
    public final TextView breakDaysPicker;
    public final View breakDaysText;
    public final NumberPicker wearDaysPickerLayout;
    public final View wearDaysText;
    public final View changeDayLayout;
    public final TextView wearDaysUnitText;
    public final TextView breakDaysUnitText;
    public final View changeDayText;
    public final NumberPicker breakDaysPickerLayout;
    public final View byDateLayout;
    public final SwitchCompat reminderTimesLayout;
    public final View intervalLayout;
    public final SwitchCompat reminderTimesContainer;
    public final TextView reminderTimesTitle;
    public final EditText nameInput;
    public final View noticeLayout;
    public final EditText noticeInput;
    public final View periodLayout;
    public final TextView periodText;
    public final TextView periodUnitText;
    public final View periodPickerLayout;
    public final NumberPicker periodPicker;
    public final View notifyModeLayout;
    public final SwitchCompat notifyModeText;
    public final View popupLayout;
    public final View soundLayout;
    public final TextView privacyTitleText;
    public final TextView privacyHintText;
    public final View soundSwitch;
    public final NumberPicker privacyLayout;
    public final View popupSwitch;
    public final View vibrateLayout;
    public final TextView privacyContentText;
    public final TextView privacyPreviewText;
    public final View vibrateSwitch;
    public final NumberPicker privacySwitch;
    public final View volumeLayout;
    public final SwitchCompat soundTitleText;
    public final View ringtoneLayout;
    public final SwitchCompat ringtoneText;
    public final TextView volumeText;

    private PatchImplantSettingBinding(View root) {
        this.root = root;
        backButton = root.findViewById(R.id.medicine_back);
        saveButton = root.findViewById(R.id.medicine_save);
        titleText = root.findViewById(R.id.medicine_title);
        reminderSwitchLayout = root.findViewById(R.id.medicine_reminder_row);
        reminderSwitch = root.findViewById(R.id.medicine_reminder_switch);
        timeLayout = root.findViewById(R.id.medicine_time_row);
        timeText = root.findViewById(R.id.medicine_time);
        timePickerLayout = root.findViewById(R.id.medicine_time_wheels);
        hourPicker = root.findViewById(R.id.medicine_time_hour);
        minutePicker = root.findViewById(R.id.medicine_time_minute);
        amPmPicker = root.findViewById(R.id.medicine_time_ampm);
        dateLayout = root.findViewById(R.id.medicine_start_row);
        dateText = root.findViewById(R.id.medicine_start);
        datePickerLayout = root.findViewById(R.id.medicine_start_wheels);
        yearPicker = root.findViewById(R.id.medicine_start_year);
        monthPicker = root.findViewById(R.id.medicine_start_month);
        dayPicker = root.findViewById(R.id.medicine_start_day);
        nameEdit = root.findViewById(R.id.patch_name);
        reminderContentEdit = root.findViewById(R.id.patch_reminder_text);
        scheduleLayout = root.findViewById(R.id.patch_schedule_box);
        countLayout = root.findViewById(R.id.patch_break_row);
        countText = root.findViewById(R.id.patch_break);
        countUnitText = root.findViewById(R.id.patch_break_unit);
        countPickerLayout = root.findViewById(R.id.patch_break_wheel_box);
        countPicker = root.findViewById(R.id.patch_break_wheel);
        patchDaysLayout = root.findViewById(R.id.patch_snooze);
        patchDaysText = root.findViewById(R.id.patch_snooze_switch);
        wearDaysLayout = root.findViewById(R.id.patch_snooze_interval_root);
        breakDaysLayout = root.findViewById(R.id.patch_snooze_interval_row);
        wearDaysPicker = root.findViewById(R.id.patch_snooze_interval);
        breakDaysPicker = root.findViewById(R.id.patch_snooze_interval_unit);
        breakDaysText = root.findViewById(R.id.patch_snooze_interval_wheel_box);
        wearDaysPickerLayout = root.findViewById(R.id.patch_snooze_interval_wheel);
        wearDaysText = root.findViewById(R.id.patch_snooze_repeat_root);
        changeDayLayout = root.findViewById(R.id.patch_snooze_repeat_row);
        wearDaysUnitText = root.findViewById(R.id.patch_snooze_repeat);
        breakDaysUnitText = root.findViewById(R.id.patch_snooze_repeat_unit);
        changeDayText = root.findViewById(R.id.patch_snooze_repeat_wheel_box);
        breakDaysPickerLayout = root.findViewById(R.id.patch_snooze_repeat_wheel);
        byDateLayout = root.findViewById(R.id.patch_vibrate_row);
        reminderTimesLayout = root.findViewById(R.id.patch_vibrate_switch);
        intervalLayout = root.findViewById(R.id.patch_sound_row);
        reminderTimesContainer = root.findViewById(R.id.patch_sound_switch);
        reminderTimesTitle = root.findViewById(R.id.patch_sound_name);
        nameInput = root.findViewById(R.id.implant_name);
        noticeLayout = root.findViewById(R.id.implant_reminder_text_box);
        noticeInput = root.findViewById(R.id.implant_reminder_text);
        periodLayout = root.findViewById(R.id.implant_years_row);
        periodText = root.findViewById(R.id.implant_years);
        periodUnitText = root.findViewById(R.id.implant_years_unit);
        periodPickerLayout = root.findViewById(R.id.implant_years_wheel_box);
        periodPicker = root.findViewById(R.id.implant_years_wheel);
        notifyModeLayout = root.findViewById(R.id.implant_snooze);
        notifyModeText = root.findViewById(R.id.implant_snooze_switch);
        popupLayout = root.findViewById(R.id.implant_snooze_interval_root);
        soundLayout = root.findViewById(R.id.implant_snooze_interval_row);
        privacyTitleText = root.findViewById(R.id.implant_snooze_interval);
        privacyHintText = root.findViewById(R.id.implant_snooze_interval_unit);
        soundSwitch = root.findViewById(R.id.implant_snooze_interval_wheel_box);
        privacyLayout = root.findViewById(R.id.implant_snooze_interval_wheel);
        popupSwitch = root.findViewById(R.id.implant_snooze_repeat_root);
        vibrateLayout = root.findViewById(R.id.implant_snooze_repeat_row);
        privacyContentText = root.findViewById(R.id.implant_snooze_repeat);
        privacyPreviewText = root.findViewById(R.id.implant_snooze_repeat_unit);
        vibrateSwitch = root.findViewById(R.id.implant_snooze_repeat_wheel_box);
        privacySwitch = root.findViewById(R.id.implant_snooze_repeat_wheel);
        volumeLayout = root.findViewById(R.id.implant_vibrate_row);
        soundTitleText = root.findViewById(R.id.implant_vibrate_switch);
        ringtoneLayout = root.findViewById(R.id.implant_sound_row);
        ringtoneText = root.findViewById(R.id.implant_sound_switch);
        volumeText = root.findViewById(R.id.implant_sound_name);
    }

    public View getRoot() {
        return root;
    }

    public static PatchImplantSettingBinding inflate(LayoutInflater inflater) {
        int layout = inflater.getContext() instanceof ImplantSettingActivity
                ? R.layout.activity_implant_setting : R.layout.activity_patch_setting;
        return new PatchImplantSettingBinding(inflater.inflate(layout, null, false));
    }
}
