// Deferred work of the period edit screen: 0 a window size change, 1 the first UI update, 6 the month card after a scroll.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.newui.ui.calendar.PeriodEditActivity;

public class EditPageRunnable implements Runnable, Function1<Integer, Unit> {
    private final PeriodEditActivity activity;
    private final int code;

    public EditPageRunnable(PeriodEditActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 1:
                activity.scheduleUiUpdate();
                break;
            case 6:
                if (activity.isDataReady && !activity.isCardShowing) {
                    activity.showCard();
                }
                break;
            default:
                break;
        }
    }

    /** A new window width: the month rows are laid out again. */
    @Override
    public Unit invoke(Integer widthDp) {
        if (activity.calendarAdapter != null) {
            activity.calendarAdapter.notifyDataSetChanged();
        }
        return Unit.INSTANCE;
    }
}
