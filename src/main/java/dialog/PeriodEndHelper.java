/*
 * Checks whether the first entry in DateUtils.periods has run past its expected end, and shows a
 * warning alert with a day count and an error code. isPeriodOverdue does the check. In
 * showPeriodEndTip, Cancel opens a DatePickerDialog and Continue calls a separate listener. Both
 * methods treat DateUtils.periods.get(0) as the period in question.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import java.util.Calendar;

import app.backup2.EventReporter;
import app.backup2.RequestCodes;
import app.core.DateUtils;
import app.log.CrashReporter;
import app.log.PeriodTrackLogger;

public class PeriodEndHelper {

    /**
     * Returns true only when a first entry exists, current is later than its start plus
     * cycleLength − 1 days, and its period_length is at least 15. Example: start S with
     * period_length 20 and no pregnancy gives maxPeriod S+19, so current S+20 yields true.
     */
    public boolean isPeriodOverdue(Context context, long current) {
        long maxPeriod = 0;
        int periodLength = 0;

        if (DateUtils.periods.size() > 0) {
            PeriodCompat lastPeriod = DateUtils.periods.get(0);
            if (lastPeriod != null) {

                int cycleLength;
                // A pregnancy entry has its flag cleared on the shared object before the length is
                // computed, so the entry stays changed after this call. Otherwise the stored
                // period_length is used as the cycle length.
                if (lastPeriod.isPregnancy()) {
                    lastPeriod.setPregnancy(false);
                    cycleLength = DateUtils.periodHelper.getCycleLength(context, lastPeriod);
                } else {
                    cycleLength = lastPeriod.getPeriod_length();
                }

                maxPeriod = DateUtils.periodHelper.addDays(
                        lastPeriod.getMenses_start(),
                        cycleLength - 1
                );
                periodLength = lastPeriod.getPeriod_length();
            }
        }

        // maxPeriod stays 0 when the list is empty or the entry is null, which forces false.
        return maxPeriod != 0
                && current > maxPeriod
                && periodLength >= 15;
    }

    public interface OnContinueListener {
        void onClick();
    }

    public void showPeriodEndTip(final Context context, final DatePickerDialog.OnDateSelectedListener listener, final OnContinueListener stopListener, final long current, final int codeOffset) {
        try {
            AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(context);
            builder.setTitle(R.string.warning);

            // The days from the first entry's start to current, plus one so that the start day
            // counts as day 1. The count stays 0 when there are no periods.
            int menstruation_length = 0;
            if (DateUtils.periods.size() > 0)
                menstruation_length = DateUtils.periodHelper.daysBetween(DateUtils.periods.get(0).getMenses_start(), current) + 1;
            String tip = context.getString(R.string.bleed_day_tip, new Object[]{menstruation_length}).replace("\n", "<br>");
            RequestCodes requestCodes = RequestCodes.getInstance();
            // The error code is requestCodeT plus the caller's codeOffset. The same sum is
            // reported and logged after the alert shows.
            int errorCode = requestCodes.requestCodeT + codeOffset;
            tip += "<br><br>" + context.getString(R.string.error_code) + " : " + "<font color='red'>" + errorCode + "</font>";
            builder.setMessage(Html.fromHtml(tip));
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The picker opens only with a non-null listener. It starts on today's date
                    // and receives the first entry's start (0 when the list is empty) and
                    // codeOffset. setEndType(1) and the three labels configure it.
                    if (listener != null) {
                        Calendar today = Calendar.getInstance();
                        today.setTimeInMillis(System.currentTimeMillis());
                        long startDate = DateUtils.periods.size() > 0 ? DateUtils.periods.get(0).getMenses_start() : 0L;
                        DatePickerDialog picker = new DatePickerDialog(context, listener,
                                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
                                startDate, 0, codeOffset);
                        picker.setLabels(context.getString(R.string.main_period_end), context.getString(R.string.end), context.getString(R.string.not_yet));
                        picker.setEndType(1);
                        picker.show();

                    }
                }

            });
            builder.setPositiveButton(R.string.continue_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (stopListener != null) {
                        stopListener.onClick();
                    }
                }

            });
            builder.create();
            builder.show();
            EventReporter.getInstance().reportEvent(context, "ErrorCode", errorCode + "", "");
            PeriodTrackLogger.getInstance().logErrorCode(context, codeOffset + requestCodes.requestCodeT + "");
        } catch (Exception e) {
            // Errors while building or showing the alert are recorded instead of thrown.
            CrashReporter.getInstance().recordException2(context, e);
        }
    }
}
