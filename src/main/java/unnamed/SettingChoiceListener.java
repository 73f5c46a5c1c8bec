// The average type picked in the cycle screen's dialog: list position 0 last month, 1 last 3 months, 2 last 6 months, 3 smart.
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.newui.ui.setting.profile.CycleSettingActivity;
import com.dralavia.periodcalendar.newui.ui.setting.profile.OvulationSettingActivity;

public final class SettingChoiceListener implements DialogInterface.OnClickListener {
    private final Object owner;
    private final int code;

    public SettingChoiceListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner instanceof CycleSettingActivity) {
            CycleSettingActivity a = (CycleSettingActivity) owner;
            // The inverse of the type-to-position mapping of showAverageTypeDialog.
            int type = which == 0 ? 0 : which == 1 ? 3 : which == 2 ? 2 : 1;
            a.averageTypeIndex = which;
            PrefUtil.setAverageType(type, a);
            if (PrefUtil.getPeriods(a).size() > 0 && !PrefUtil.getPeriods(a).get(0).isPregnancy()) {
                PeriodCompat latest = PrefUtil.getPeriods(a).get(0);
                int length = CycleCalculator.calculatePeriodLength(a, latest);
                if (latest.getPeriod_length() != length) {
                    latest.setPeriod_length(length);
                    CycleCalculator.updatePeriod(a, latest);
                }
            }
            a.initView();
        } else if (owner instanceof OvulationSettingActivity) {
            // Luteal averages: position 0 the last month, 1 the last 3 months.
            OvulationSettingActivity a = (OvulationSettingActivity) owner;
            PrefUtil.setLutealAverageType(a, which);
            a.lutealPhaseLength = PrefUtil.calculator.getLutealLength(a, PrefUtil.lutealKey);
            a.hasChanged = true;
            a.initView();
        }
    }
}
