// Button taps of the period edit screen: 0/1/2 back, 3 save, 4 scroll back to today.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.calendar.PeriodEditActivity;
import com.dralavia.periodcalendar.view.PCRecyclerView;

public class EditClickListener implements View.OnClickListener {
    private final PeriodEditActivity activity;
    private final int code;

    public EditClickListener(PeriodEditActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        switch (code) {
            case 3:
                AnalyticsHolder.get().log("period_edit: save click");
                if (activity.fromBabyBorn) {
                    PeriodEditActivity.savePeriod(activity);
                } else if (!PeriodEditActivity.isSaving) {
                    PeriodEditActivity.updatePeriod(activity);
                }
                break;
            case 4:
                ((PCRecyclerView) activity.binding.calendarList).scrollToPosition(activity.todayPosition);
                activity.updateScrollToTodayButton();
                break;
            default:
                // The back buttons: onBack asks first when there are unsaved edits.
                activity.onBack();
                break;
        }
    }
}
