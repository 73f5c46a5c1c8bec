// Buttons of the luteal phase screen: 0 close, 1 save, 2 show or hide the wheel, 3 choose the average.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.setting.profile.OvulationSettingActivity;

public final class OvulationClickListener implements View.OnClickListener {
    private final OvulationSettingActivity activity;
    private final int code;

    public OvulationClickListener(OvulationSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        switch (code) {
            case 0:
                activity.onBackPressedCompat();
                break;
            case 1:
                activity.saveSetting();
                break;
            case 2:
                activity.lutealWheelView.setVisibility(activity.lutealWheelView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case 3:
                OvulationSettingActivity.showAverageTypeDialog(activity);
                break;
        }
    }
}
