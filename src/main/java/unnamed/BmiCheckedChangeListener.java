// BMI switch of the weight screen (AddWeightActivity): shows the gauge and height row or the tip, and keeps the choice.
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import com.dralavia.periodcalendar.newui.ui.entry.life.AddWeightActivity;

public final class BmiCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final AddWeightActivity activity;

    public BmiCheckedChangeListener(AddWeightActivity activity, int action) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.binding.llBmi.setVisibility(checked ? View.VISIBLE : View.GONE);
        activity.binding.llHeight.setVisibility(checked ? View.VISIBLE : View.GONE);
        activity.binding.tvBmiTip.setVisibility(checked ? View.GONE : View.VISIBLE);
        activity.savedBmiChecked = checked;
        AppContext2.setBmiShown(activity, checked);
        if (checked) {
            activity.updateBmiDisplay();
        }
    }
}
