// Taps on the V1 pregnancy settings page: 0 close, 1 save, 2 the shown date, 3 how it is shown, 4 forum, 5 turn off, 6 the baby is born.
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.PregnancyDateCallback;
import com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.PregnancySettingActivity;
import com.dralavia.periodcalendar.setting.ForumActivity;

import java.util.ArrayList;
import java.util.Calendar;

import app.core.DateUtils;
import app.core.PeriodCalculator;

public final class PregnancyClickListener implements View.OnClickListener {
    private final PregnancySettingActivity activity;
    private final int code;

    public PregnancyClickListener(PregnancySettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        ArrayList<PeriodCompat> periods = DateUtils.getPeriods(activity);
        switch (code) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.finishWithResult();
                break;
            case 2:
                if (!periods.isEmpty()) {
                    showDatePicker(periods.get(0));
                }
                break;
            case 3:
                new PregnancyDateCallback(activity).invoke();
                break;
            case 4:
                Intent forum = new Intent(activity, ForumActivity.class);
                forum.putExtra("Type", 3);
                activity.startActivity(forum);
                break;
            case 5:
                confirmTurnOff();
                break;
            case 6:
                if (!periods.isEmpty()) {
                    PregnancySettingActivity.showDueDatePicker(activity);
                }
                break;
        }
    }

    /** Display mode 0 edits the due date, mode 1 the pregnancy start. */
    private void showDatePicker(PeriodCompat period) {
        PeriodCalculator calc = DateUtils.calculator;
        Calendar calendar = Calendar.getInstance();
        DueDatePickerDialog picker;
        if (AppContext2.getPregnancyDisplayMode(activity) == 0) {
            calendar.setTimeInMillis(calc.addDays(period.getMenses_start(), period.getPeriod_length() - 1));
            long min = calc.addDays(period.getMenses_start(), Math.max(0, period.getPregnancyStartOffset()));
            picker = new DueDatePickerDialog(activity, new DatePickCallback(activity, 11), calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), min,
                    calc.addDays(period.getMenses_start(), 349), 0);
            picker.limitRange = true;
            picker.displayMode = period.getPregnancyStartOffset() > 0 ? 3 : 4;
            picker.setTexts(activity.getString(R.string.due_date), activity.getString(R.string.date_time_set), activity.getString(R.string.cancel));
        } else {
            calendar.setTimeInMillis(calc.addDays(period.getMenses_start(), period.getPregnancyStartOffset()));
            picker = new DueDatePickerDialog(activity, new DatePickCallback(activity, 12), calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0L,
                    calc.addDays(period.getMenses_start(), period.getPeriod_length()), 0);
            picker.setTexts(activity.getString(R.string.start_date_pregnancy), activity.getString(R.string.date_time_set), activity.getString(R.string.cancel));
        }
        picker.show();
    }

    /** Pregnancy mode was turned on by mistake: it goes off and the period gets its usual length. */
    private void confirmTurnOff() {
        new dialog.ThemedAlertDialog.ThemedBuilder(activity)
                .setMessage(activity.getString(R.string.pregnancy_mistake_tip))
                .setPositiveButton(activity.getString(R.string.turn_off), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppSettings.setPregnancyEnabled(activity, false);
                        AppSettings.setPeriodPredictionEnabled(activity, true);
                        ArrayList<PeriodCompat> periods = DateUtils.getPeriods(activity);
                        if (!periods.isEmpty()) {
                            PeriodCompat p = periods.get(0);
                            p.setPregnancy(false);
                            p.setPeriod_length(DateUtils.calculator.getDefaultPeriodLength(activity, p));
                            DateUtils.calculator.updatePeriod(activity, p);
                        }
                        activity.finishWithResult();
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .show();
    }
}
