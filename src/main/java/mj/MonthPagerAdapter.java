// Pages of the calendar tab's month pager: page 240 is the month of baseToday, page n the month n - 240 months away; keeps the built MonthViews and hands them the day cells.
package mj;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.month.MonthCalendarView;
import com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.month.MonthView;

import org.joda.time.DateTime;

import java.util.HashMap;

public class MonthPagerAdapter extends PagerAdapter {

    /** 20 years back and forth. */
    public static final int PAGE_COUNT = 480;

    public final SparseArray<MonthView> monthViews = new SparseArray<>();
    public final DateTime baseToday = new DateTime();
    private final Context context;
    private final MonthCalendarView calendarView;
    private HashMap<String, Cell> cellMap;

    public MonthPagerAdapter(Context context, TypedArray typedArray, MonthCalendarView calendarView) {
        this.context = context;
        this.calendarView = calendarView;
        // The pager takes no XML attributes of its own.
        typedArray.recycle();
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        DateTime month = baseToday.plusMonths(position - 240);
        MonthView monthView = new MonthView(context, month.getYear(), month.getMonthOfYear() - 1);
        monthView.setCellMap(cellMap);
        monthView.setOnDateClickListener(calendarView);
        container.addView(monthView);
        monthViews.put(position, monthView);
        return monthView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        monthViews.remove(position);
    }

    /** The day cells (keyed yyyyMMdd) for every month page; the built pages redraw with them. */
    public void setCellMap(HashMap<String, Cell> cells) {
        cellMap = cells;
        for (int i = 0; i < monthViews.size(); i++) {
            MonthView monthView = monthViews.valueAt(i);
            monthView.setCellMap(cells);
            monthView.invalidate();
        }
    }
}
