// Scrolling of the period edit calendar: shows the back-to-today button while today is out of view.
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.newui.ui.calendar.PeriodEditActivity;

public class CalendarScrollListener extends RecyclerView.OnScrollListener {
    private final PeriodEditActivity activity;
    private final int code;

    public CalendarScrollListener(PeriodEditActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy != 0) {
            activity.isCurrentDay = false;
        }
        activity.updateScrollToTodayButton();
    }
}
