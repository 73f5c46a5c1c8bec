// View binding of res/layout/activity_unit_setting.xml: weight, height and temperature rows, each with a folding picker.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.view.NumberPickerView;

public final class UnitSettingBinding {
    public final RelativeLayout root;
    public final ImageView backButton;
    public final TextView titleText;
    public final LinearLayout firstUnitLayout;
    public final RelativeLayout firstSubLayout;
    public final NumberPickerView firstPicker;
    public final TextView firstUnitValue;
    public final LinearLayout secondUnitLayout;
    public final RelativeLayout secondSubLayout;
    public final NumberPickerView secondPicker;
    public final TextView thirdUnitValue;
    public final LinearLayout thirdUnitLayout;
    public final RelativeLayout thirdSubLayout;
    public final NumberPickerView thirdPicker;

    private UnitSettingBinding(View root) {
        this.root = (RelativeLayout) root;
        backButton = find(root, R.id.iv_back);
        titleText = find(root, R.id.tv_weight_unit);
        firstUnitLayout = find(root, R.id.ll_weight_unit);
        firstSubLayout = find(root, R.id.rl_weight_picker);
        firstPicker = find(root, R.id.weight_picker);
        firstUnitValue = find(root, R.id.tv_height_unit);
        secondUnitLayout = find(root, R.id.ll_height_unit);
        secondSubLayout = find(root, R.id.rl_height_picker);
        secondPicker = find(root, R.id.height_picker);
        thirdUnitValue = find(root, R.id.tv_temperature_unit);
        thirdUnitLayout = find(root, R.id.ll_temperature_unit);
        thirdSubLayout = find(root, R.id.rl_temperature_picker);
        thirdPicker = find(root, R.id.temperature_picker);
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

    public static UnitSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static UnitSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_unit_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UnitSettingBinding bind(View rootView) {
        return new UnitSettingBinding(rootView);
    }
}
