// Dates picked on the V1 pregnancy settings page: 10 the pregnancy ended on that day, 11 the due date, 12 the pregnancy start.
package unnamed;

import android.widget.DatePicker;

import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.PregnancySettingActivity;

import java.util.ArrayList;

import app.core.DateUtils;
import app.core.PeriodCalculator;

public final class DatePickCallback implements dialog.DatePickerDialog.OnDateSelectedListener {
    private final PregnancySettingActivity activity;
    private final int code;

    public DatePickCallback(PregnancySettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onDateSelected(DatePicker view, int year, int month, int day) {
        ArrayList<PeriodCompat> periods = DateUtils.getPeriods(activity);
        if (periods.isEmpty()) {
            return;
        }
        PeriodCalculator calc = DateUtils.calculator;
        PeriodCompat item = periods.get(0);
        long picked = calc.getDateMillis(year, month, day);
        int diff = calc.daysBetween(item.getMenses_start(), picked);
        switch (code) {
            case 10:
                endPregnancy(item, picked);
                activity.finishWithResult();
                return;
            case 11:
                // The due date (start plus length minus one) lands on the picked day.
                item.setPeriod_length(diff + 1);
                calc.updatePeriod(activity, item);
                break;
            case 12:
                // The span from the pregnancy start to the due date stays the same.
                int oldOffset = item.getPregnancyStartOffset();
                item.setPregnancyStartOffset(diff);
                item.setPeriod_length(item.getPeriod_length() + diff - oldOffset);
                calc.updatePeriod(activity, item);
                break;
        }
        activity.updateDisplay();
    }

    /** Pregnancy mode goes off; an end within 10 days of the pregnancy start counts as no pregnancy. */
    private void endPregnancy(PeriodCompat item, long end) {
        PeriodCalculator calc = DateUtils.calculator;
        int pregnancyDay = calc.daysBetween(calc.addDays(item.getMenses_start(), item.getPregnancyStartOffset()), end) + 1;
        AppSettings.setPregnancyEnabled(activity, false);
        AppSettings.setPeriodPredictionEnabled(activity, true);
        if (pregnancyDay < 11) {
            item.setPregnancy(false);
            item.setPeriod_length(calc.getDefaultPeriodLength(activity, item));
        } else {
            item.setPeriod_length(calc.daysBetween(item.getMenses_start(), end) + 1);
            if (item.getPeriod_length() < Math.abs(item.getMensesDays(true))) {
                item.setMenses_length(item.getMensesDays(false) > 0 ? item.getPeriod_length() - 1 : -item.getPeriod_length() + 1);
            }
        }
        calc.updatePeriod(activity, item);
    }
}
