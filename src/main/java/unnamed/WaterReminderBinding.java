// View binding of activity_water_reminder, in the style of generated view binding.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;

import com.dralavia.periodcalendar.R;

public final class WaterReminderBinding {
    public final LinearLayout root;
    public final ImageView backButton;
    public final RelativeLayout enableLayout;
    public final SwitchCompat enableSwitch;
    public final RelativeLayout startTimeLayout;
    public final TextView startTimeText;
    public final LinearLayout startPickerLayout;
    public final NumberPicker startHourPicker;
    public final NumberPicker startMinutePicker;
    public final NumberPicker startPeriodPicker;
    public final RelativeLayout endTimeLayout;
    public final TextView endTimeText;
    public final LinearLayout endPickerLayout;
    public final NumberPicker endHourPicker;
    public final NumberPicker endMinutePicker;
    public final NumberPicker endPeriodPicker;
    public final RelativeLayout intervalLayout;
    public final TextView intervalText;
    public final LinearLayout intervalPickerLayout;
    public final NumberPicker intervalPicker;
    public final RelativeLayout descriptionLayout;
    public final EditText descriptionEdit;
    public final RelativeLayout vibrateLayout;
    public final SwitchCompat vibrateSwitch;
    public final RelativeLayout ringtoneLayout;
    public final TextView ringtoneText;
    public final SwitchCompat ringtoneSwitch;
    public final TextView saveButton;

    private WaterReminderBinding(LinearLayout root) {
        this.root = root;
        backButton = root.findViewById(R.id.iv_back);
        enableLayout = root.findViewById(R.id.enable_layout);
        enableSwitch = root.findViewById(R.id.enable_switch);
        startTimeLayout = root.findViewById(R.id.start_time_layout);
        startTimeText = root.findViewById(R.id.start_time_text);
        startPickerLayout = root.findViewById(R.id.start_picker_layout);
        startHourPicker = root.findViewById(R.id.start_hour_picker);
        startMinutePicker = root.findViewById(R.id.start_minute_picker);
        startPeriodPicker = root.findViewById(R.id.start_period_picker);
        endTimeLayout = root.findViewById(R.id.end_time_layout);
        endTimeText = root.findViewById(R.id.end_time_text);
        endPickerLayout = root.findViewById(R.id.end_picker_layout);
        endHourPicker = root.findViewById(R.id.end_hour_picker);
        endMinutePicker = root.findViewById(R.id.end_minute_picker);
        endPeriodPicker = root.findViewById(R.id.end_period_picker);
        intervalLayout = root.findViewById(R.id.interval_layout);
        intervalText = root.findViewById(R.id.interval_text);
        intervalPickerLayout = root.findViewById(R.id.interval_picker_layout);
        intervalPicker = root.findViewById(R.id.interval_picker);
        descriptionLayout = root.findViewById(R.id.description_layout);
        descriptionEdit = root.findViewById(R.id.description_edit);
        vibrateLayout = root.findViewById(R.id.vibrate_layout);
        vibrateSwitch = root.findViewById(R.id.vibrate_switch);
        ringtoneLayout = root.findViewById(R.id.ringtone_layout);
        ringtoneText = root.findViewById(R.id.ringtone_text);
        ringtoneSwitch = root.findViewById(R.id.ringtone_switch);
        saveButton = root.findViewById(R.id.save_button);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static WaterReminderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WaterReminderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.activity_water_reminder, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    public static WaterReminderBinding bind(View v) {
        return new WaterReminderBinding((LinearLayout) v);
    }
}
