// Asks before moving a recorded period's start to a tapped day near it, and saves the moved period.
package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import app.core.DateUtils;
import app.core.PeriodCalculator;
import app.data.AppRefreshHelper;

public class MensesStartUpdater {

    /**
     * The tapped day lies gap days from the period's start (negative: before it). On confirm the
     * start moves there; the menses and the cycle keep their end, so their lengths change by the
     * gap. The check box, when given, shows the day as a period start afterwards.
     */
    public void updateMensesStart(final Activity activity, final PeriodCompat period, final int gap,
                                  final CompoundButton startBox, final int requestCode) {
        final PeriodCalculator calc = DateUtils.calculator;
        final long newStart = calc.addDays(period.getMenses_start(), gap);
        new ThemedAlertDialog.ThemedBuilder(activity)
                .setTitle(R.string.menses_start_move_title)
                .setMessage(activity.getString(R.string.menses_start_move_message,
                        calc.formatDate(activity, newStart, activity.getResources().getConfiguration().locale)))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int menses = Math.abs(period.getMensesLengthSafe(true));
                        period.setMenses_start(newStart);
                        period.setMenses_length(Math.max(0, menses - gap));
                        if (period.getPeriod_length() > 0) {
                            period.setPeriod_length(Math.max(1, period.getPeriod_length() - gap));
                        }
                        if (calc.updatePeriod(activity, DateUtils.periodDao, period, true)) {
                            if (startBox != null) {
                                startBox.setChecked(true);
                            }
                            AppRefreshHelper.refresh(activity);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The day falls inside the menses that start at periodStart and last mensesLength more days. */
    public void show(Activity activity, int requestCode, long periodStart, int mensesLength, long day) {
        PeriodCalculator calc = DateUtils.calculator;
        java.util.Locale locale = activity.getResources().getConfiguration().locale;
        new ThemedAlertDialog.ThemedBuilder(activity)
                .setMessage(activity.getString(R.string.menses_overlap_message,
                        calc.formatDate(activity, day, locale),
                        calc.formatDate(activity, periodStart, locale),
                        calc.formatDate(activity, calc.addDays(periodStart, mensesLength), locale)))
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
