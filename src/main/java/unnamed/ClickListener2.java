// Click handler for the close and back buttons of several screens; which action runs depends on the screen and the code it was made with.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.setting.general.LanguageSettingActivity;
import com.dralavia.periodcalendar.newui.ui.setting.profile.OvulationSettingActivity;
import com.dralavia.periodcalendar.newui.ui.setting.profile.PeriodLengthSettingActivity;

public final class ClickListener2 implements View.OnClickListener {
    private final Object owner;
    private final int code;

    public ClickListener2(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        if (owner instanceof com.dralavia.periodcalendar.subnote.BMIBigViewActivity260 && code == 7) {
            // The close button of the BMI chart.
            ((com.dralavia.periodcalendar.subnote.BMIBigViewActivity260) owner).finish();
        } else if (owner instanceof LanguageSettingActivity && code == 17) {
            ((LanguageSettingActivity) owner).onBack();
        } else if (owner instanceof OvulationSettingActivity && code == 24) {
            // The average switch row: average to fixed length, or fixed to choosing an average.
            OvulationSettingActivity a = (OvulationSettingActivity) owner;
            if (a.ovulationCheckBox.isChecked()) {
                PrefUtil.setLutealAverageType(a, PrefUtil.AVERAGE_FIXED);
                a.hasChanged = true;
                a.initView();
            } else {
                OvulationSettingActivity.showAverageTypeDialog(a);
            }
        } else if (owner instanceof PeriodLengthSettingActivity && code == 26) {
            // The average switch row of the period length screen.
            PeriodLengthSettingActivity a = (PeriodLengthSettingActivity) owner;
            if (a.cycleCheckBox.isChecked()) {
                AppContext2.setPeriodLengthType(PrefUtil.AVERAGE_FIXED, a);
                a.hasChanges = true;
                a.initView();
            } else {
                PeriodLengthSettingActivity.showCycleTypeDialog(a);
            }
        } else if (owner instanceof com.dralavia.periodcalendar.newui.ui.setting.account.AccountManageActivity && code == 1) {
            // The add-account row: the name dialog for an account without a uid yet.
            com.dralavia.periodcalendar.model_compat.UserCompat user = new com.dralavia.periodcalendar.model_compat.UserCompat();
            user.setUid(-1);
            user.setUsername("");
            ((com.dralavia.periodcalendar.newui.ui.setting.account.AccountManageActivity) owner).showEditNameDialog(user);
        } else if (owner instanceof BaseActivity2) {
            ((BaseActivity2) owner).onBackPressedCompat();
        } else if (owner instanceof android.app.Activity) {
            ((android.app.Activity) owner).finish();
        }
    }
}
