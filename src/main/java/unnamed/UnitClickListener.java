// Clicks of the unit screen: code 0 goes back, codes 1 to 3 open or fold the weight, height or temperature picker.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.setting.general.UnitSettingActivity;

public final class UnitClickListener implements View.OnClickListener {
    private final UnitSettingActivity activity;
    private final int code;

    public UnitClickListener(UnitSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        switch (code) {
            case 0:
                activity.back();
                break;
            case 1:
                toggle(activity.binding.firstSubLayout);
                break;
            case 2:
                toggle(activity.binding.secondSubLayout);
                break;
            case 3:
                toggle(activity.binding.thirdSubLayout);
                break;
        }
    }

    private static void toggle(View picker) {
        picker.setVisibility(picker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
