// Buttons of the period length screen: 0 choose the average, 1 show or hide the wheel, 2 save, 3 close.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.setting.profile.PeriodLengthSettingActivity;

public final class PeriodClickListener implements View.OnClickListener {
    private final PeriodLengthSettingActivity activity;
    private final int code;

    public PeriodClickListener(PeriodLengthSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        switch (code) {
            case 0:
                PeriodLengthSettingActivity.showCycleTypeDialog(activity);
                break;
            case 1:
                activity.cycleWheelLayout.setVisibility(activity.cycleWheelLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case 2:
                activity.onSaveClicked();
                break;
            case 3:
                activity.onBackPressedCompat();
                break;
        }
    }
}
