// Background save of the period edit screen: writes the marked days as periods, then tells the screen (message 101).
package unnamed;

import com.dralavia.periodcalendar.newui.ui.calendar.PeriodEditActivity;

import java.util.HashMap;

import app.core.DateUtils;
import app.periodedit.PeriodEditUtil;
import entity.DayEvents;

public class PeriodSaveTask implements Runnable {
    private final PeriodEditActivity activity;
    private final boolean hasChanged;
    private final int code;

    public PeriodSaveTask(PeriodEditActivity activity, boolean hasChanged, int code) {
        this.activity = activity;
        this.hasChanged = hasChanged;
        this.code = code;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (hasChanged) {
            DateUtils.getPeriods(activity);
            PeriodEditUtil.savePeriods(activity, new HashMap<Long, DayEvents>(activity.editedPeriods));
            AnalyticsHolder.get().log("period_edit: saved");
        }
        activity.uiHandler.sendEmptyMessage(101);
    }
}
