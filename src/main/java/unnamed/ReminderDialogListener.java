// Buttons of the pill reminder dialog on the medicine screen: "later" snoozes the reminder, "take" opens the take step of the reminded pill.
package unnamed;

import android.content.DialogInterface;

import com.dralavia.periodcalendar.newui.ui.entry.pill.AddPillActivity;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillCommonSub;
import com.dralavia.periodcalendar.pill.PillTipHelper;
import com.dralavia.periodcalendar.pill.SnoozeScheduler;

public final class ReminderDialogListener implements DialogInterface.OnClickListener {
    private static final long DEFAULT_SNOOZE = 10L * 60 * 1000;

    private final AddPillActivity activity;
    private final int pillId;
    /** Later: the reminder's notification id. Take: the reminder time slot (-1 none). */
    private final int value;
    private final boolean take;

    /** The "later" button. */
    public ReminderDialogListener(AddPillActivity activity, int pillId, int notificationId, int unused) {
        this.activity = activity;
        this.pillId = pillId;
        this.value = notificationId;
        this.take = false;
    }

    /** The "take" button. */
    public ReminderDialogListener(AddPillActivity activity, int pillId, int timeIndex, PillTipHelper helper) {
        this.activity = activity;
        this.pillId = pillId;
        this.value = timeIndex;
        this.take = true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!take) {
            Pill pill = AppContext2.pillDb.getPill(activity, pillId, false);
            long interval = pill != null && pill.getSnoozeInterval() > 0 ? pill.getSnoozeInterval() * 60L * 1000 : DEFAULT_SNOOZE;
            SnoozeScheduler scheduler = new SnoozeScheduler(activity);
            scheduler.setSnooze(value, System.currentTimeMillis() + interval);
            scheduler.start();
            ErrorLogger.getInstance().log(activity, "服药通知:点击Later " + value);
            return;
        }
        // The row of the reminded pill; a pill taken several times a day has one row per time.
        for (Object row : activity.pills) {
            Pill pill = (Pill) row;
            if (pill instanceof PillCommonSub) {
                PillCommonSub sub = (PillCommonSub) pill;
                if (sub.getCommon().getId() == pillId && (value < 0 || sub.getIndex() == value)) {
                    activity.showTakeDialog(pill);
                    return;
                }
            } else if (pill.getId() == pillId) {
                activity.showTakeDialog(pill);
                return;
            }
        }
    }
}
