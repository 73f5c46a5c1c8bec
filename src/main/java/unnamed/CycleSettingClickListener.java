// Rows of the cycle screen: 0 the period prediction switch, 1 average or fixed length, 2 the choice of average.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.setting.profile.CycleSettingActivity;

public final class CycleSettingClickListener implements View.OnClickListener {
    private final CycleSettingActivity activity;
    private final int code;

    public CycleSettingClickListener(CycleSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        switch (code) {
            case 0:
                CycleSettingActivity.togglePeriodSwitch(activity);
                break;
            case 1:
                if (activity.cycleCheckBox.isChecked()) {
                    // From the average to the length on the wheel.
                    PrefUtil.setAverageType(PrefUtil.AVERAGE_FIXED, activity);
                    activity.initView();
                } else {
                    CycleSettingActivity.showAverageTypeDialog(activity);
                }
                break;
            case 2:
                CycleSettingActivity.showAverageTypeDialog(activity);
                break;
        }
    }
}
