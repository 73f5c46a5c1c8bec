// Touches on one month grid: a single tap selects the day under the finger (MonthView.selectCellAt).
package mj;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.month.MonthView;

public class MonthGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final MonthView monthView;

    public MonthGestureListener(MonthView monthView) {
        this.monthView = monthView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The tap is only reported when the gesture is taken from its start.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        MonthView.selectCellAt(monthView, (int) e.getX(), (int) e.getY());
        return true;
    }
}
