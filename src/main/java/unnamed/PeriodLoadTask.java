// Background load of the period edit screen: marks the recorded period days, then hands the map to the UI.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.calendar.PeriodEditActivity;

import java.util.HashMap;

import app.core.DateUtils;
import app.periodedit.PeriodEditUtil;
import entity.DayEvents;

public class PeriodLoadTask implements Runnable {
    private final PeriodEditActivity activity;
    private final int code;

    public PeriodLoadTask(PeriodEditActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        DateUtils.getPeriods(activity);
        // In baby-born mode the calendar picks the birth day, so no period days are marked.
        final HashMap<Long, DayEvents> loaded = activity.fromBabyBorn
                ? new HashMap<Long, DayEvents>() : PeriodEditUtil.createPeriodMap();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.editedPeriods.clear();
                activity.editedPeriods.putAll(loaded);
                activity.isDataReady = true;
                if (activity.calendarAdapter != null) {
                    activity.calendarAdapter.notifyDataSetChanged();
                }
                activity.scheduleUiUpdate();
            }
        });
    }
}
