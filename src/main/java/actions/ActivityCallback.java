// The choice of a list dialog handed to its screen: code 6 is the V1 pregnancy page's display mode.
package actions;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.PregnancySettingActivity;

import java.util.ArrayList;

import app.core.DateUtils;

public final class ActivityCallback implements DialogInterface.OnClickListener {
    private final Object owner;
    private final int code;

    public ActivityCallback(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (code == 6 && owner instanceof PregnancySettingActivity) {
            PregnancySettingActivity activity = (PregnancySettingActivity) owner;
            AppSettings.setPregnancyOption(activity, which);
            ArrayList<PeriodCompat> periods = DateUtils.getPeriods(activity);
            // The days-left mode counts from the period start again: any own pregnancy start is
            // dropped and the pregnancy lasts 280 days.
            if (which == 0 && periods.size() > 0) {
                PeriodCompat p = periods.get(0);
                p.setPeriod_length(280);
                p.setPregnancyStartOffset(0);
                DateUtils.calculator.updatePeriod(activity, p);
            }
            activity.updateDisplay();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
