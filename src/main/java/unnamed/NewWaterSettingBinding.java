// View binding of activity_new_water_setting, in the style of generated view binding.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;

import com.dralavia.periodcalendar.R;

public final class NewWaterSettingBinding {
    public final LinearLayout root;
    public final ImageView backButton;
    public final RelativeLayout reminderLayout;
    public final SwitchCompat reminderSwitch;
    public final RelativeLayout unitLayout;
    public final TextView unitText;
    public final LinearLayout unitPickerLayout;
    public final NumberPicker unitPicker;
    public final RelativeLayout goalLayout;
    public final TextView goalText;
    public final TextView goalUnitText;
    public final LinearLayout goalPickerLayout;
    public final NumberPicker goalPicker;
    public final RelativeLayout cupSizeLayout;
    public final TextView cupSizeText;
    public final TextView cupSizeUnitText;
    public final LinearLayout cupSizePickerLayout;
    public final NumberPicker cupSizePicker;
    public final RelativeLayout cupTypeLayout1;
    public final ImageView cupTypeCheck1;
    public final RelativeLayout cupTypeLayout2;
    public final ImageView cupTypeCheck2;
    public final RelativeLayout cupTypeLayout3;
    public final ImageView cupTypeCheck3;
    public final TextView saveButton;

    private NewWaterSettingBinding(LinearLayout root) {
        this.root = root;
        backButton = root.findViewById(R.id.iv_back);
        reminderLayout = root.findViewById(R.id.reminder_layout);
        reminderSwitch = root.findViewById(R.id.reminder_switch);
        unitLayout = root.findViewById(R.id.unit_layout);
        unitText = root.findViewById(R.id.unit_text);
        unitPickerLayout = root.findViewById(R.id.unit_picker_layout);
        unitPicker = root.findViewById(R.id.unit_picker);
        goalLayout = root.findViewById(R.id.goal_layout);
        goalText = root.findViewById(R.id.goal_text);
        goalUnitText = root.findViewById(R.id.goal_unit_text);
        goalPickerLayout = root.findViewById(R.id.goal_picker_layout);
        goalPicker = root.findViewById(R.id.goal_picker);
        cupSizeLayout = root.findViewById(R.id.cup_size_layout);
        cupSizeText = root.findViewById(R.id.cup_size_text);
        cupSizeUnitText = root.findViewById(R.id.cup_size_unit_text);
        cupSizePickerLayout = root.findViewById(R.id.cup_size_picker_layout);
        cupSizePicker = root.findViewById(R.id.cup_size_picker);
        cupTypeLayout1 = root.findViewById(R.id.cup_type_layout1);
        cupTypeCheck1 = root.findViewById(R.id.cup_type_check1);
        cupTypeLayout2 = root.findViewById(R.id.cup_type_layout2);
        cupTypeCheck2 = root.findViewById(R.id.cup_type_check2);
        cupTypeLayout3 = root.findViewById(R.id.cup_type_layout3);
        cupTypeCheck3 = root.findViewById(R.id.cup_type_check3);
        saveButton = root.findViewById(R.id.save_button);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static NewWaterSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NewWaterSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.activity_new_water_setting, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    public static NewWaterSettingBinding bind(View v) {
        return new NewWaterSettingBinding((LinearLayout) v);
    }
}
