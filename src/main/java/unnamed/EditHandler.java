// Messages of the period edit screen: 101 save finished, 102 redraw the calendar, 103 the first full redraw with the month card.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralavia.periodcalendar.newui.ui.calendar.PeriodEditActivity;

public class EditHandler extends Handler {
    private final PeriodEditActivity activity;
    private final int code;

    public EditHandler(PeriodEditActivity activity, Looper looper, int code) {
        super(looper);
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                // The save is done: the back path now returns the date and closes the screen.
                PeriodEditActivity.isSaving = false;
                activity.setResult(Activity.RESULT_OK);
                activity.onBack();
                ActivityUtil.applyChanges(activity);
                break;
            case 102:
                if (activity.calendarAdapter != null) {
                    activity.calendarAdapter.notifyDataSetChanged();
                }
                break;
            case 103:
                if (activity.calendarAdapter != null) {
                    activity.calendarAdapter.notifyDataSetChanged();
                }
                activity.showCard();
                activity.updateScrollToTodayButton();
                break;
            default:
                break;
        }
    }
}
