// View binding of res/layout/activity_cycle_reminder_setting.xml: the switch, day, time and message rows of one cycle reminder.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.view.NumberPickerView;

public final class ReminderSettingBinding {
    public final RelativeLayout root;
    public final RelativeLayout topBar;
    public final ImageView backButton;
    public final TextView titleText;
    public final TextView subtitleText;
    public final RelativeLayout switchRow;
    public final SwitchCompat switchCompat;
    public final LinearLayout dayPickerLayout;
    public final LinearLayout dayLayout;
    public final TextView dayTitleText;
    public final TextView dayDescText;
    public final RelativeLayout dayRow;
    public final NumberPickerView dayPicker;
    public final LinearLayout timeLayout;
    public final TextView timeText;
    public final RelativeLayout timePickerContainer;
    public final NumberPickerView hourPicker;
    public final NumberPickerView minutePicker;
    public final NumberPickerView amPmPicker;
    public final RelativeLayout describeLayout;
    public final EditText describeInput;

    private ReminderSettingBinding(View root) {
        this.root = (RelativeLayout) root;
        topBar = find(root, R.id.rl_top_bar);
        backButton = find(root, R.id.iv_back);
        titleText = find(root, R.id.tv_title);
        subtitleText = find(root, R.id.tv_subtitle);
        switchRow = find(root, R.id.rl_reminder_switch);
        switchCompat = find(root, R.id.sw_reminder);
        dayPickerLayout = find(root, R.id.ll_day_picker);
        dayLayout = find(root, R.id.ll_day);
        dayTitleText = find(root, R.id.tv_day_title);
        dayDescText = find(root, R.id.tv_day_desc);
        dayRow = find(root, R.id.rl_day_wheel);
        dayPicker = find(root, R.id.day_picker);
        timeLayout = find(root, R.id.ll_time);
        timeText = find(root, R.id.tv_time);
        timePickerContainer = find(root, R.id.rl_time_wheel);
        hourPicker = find(root, R.id.hour_picker);
        minutePicker = find(root, R.id.minute_picker);
        amPmPicker = find(root, R.id.am_pm_picker);
        describeLayout = find(root, R.id.rl_describe);
        describeInput = find(root, R.id.et_describe);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return (T) view;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static ReminderSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ReminderSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_cycle_reminder_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ReminderSettingBinding(root);
    }
}
