/*
 * Shows the calendar as a swipeable pager of months, opening on the adapter's base month and
 * reading month pages from the adapter's monthViews, keyed by page position. On each page change
 * it re-selects the new page's selected day, which reaches clickListener through
 * MonthView.selectDate, and informs the attached ScheduleLayout. While the schedule is open it
 * also posts message 101 to the fragment's updater and reports a finished drag as a swipe, using
 * an isDragging flag on the fragment that onPageScrollStateChanged keeps.
 */
package com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.month;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.viewpager.widget.ViewPager;

import com.dralavia.periodcalendar.newui.ui.calendar.CalendarFragmentV2;
import com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.schedule.ScheduleLayout;
import com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.schedule.ScheduleState;
import com.dralavia.periodcalendar.view.PCViewPager;
import com.dralavia.periodcalendar.Styleables;

import dg.PageChangedCallback;

import gj.CalendarUpdater;
import gj.CalendarHost;

import ji.CalendarSwipeHelper;

import lj.OnCalendarClickListener;

import mj.MonthPagerAdapter;
import mj.OnDateClickListener;

import org.joda.time.base.AbstractDateTime;

public class MonthCalendarView extends PCViewPager implements OnDateClickListener {

    public final MonthPagerAdapter adapter;
    /**
     * Read by MonthView.selectDate, which reaches it by casting its date listener to this class.
     */
    public OnCalendarClickListener clickListener;
    public ScheduleLayout scheduleLayout;

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.monthCalendarView);
        // The adapter gets the styled attributes for the month pages and this view as their
        // OnDateClickListener.
        adapter = new MonthPagerAdapter(context, typedArray, this);
        setAdapter(adapter);
        // Page 0 is 240 months before the adapter's base date, so page 240 is its month.
        setCurrentItem(240, false);

        addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                    @Override
                    public void onPageSelected(int i) {
                        // monthViews holds only views the adapter has stored, so a page with none
                        // is skipped; true marks this as a pager re-selection rather than a tap.
                        MonthView currMonthView = adapter.monthViews.get(getCurrentItem());
                        if (currMonthView != null) {
                            currMonthView.selectDate(
                                    currMonthView.getSelectYear(),
                                    currMonthView.getSelectMonth(),
                                    currMonthView.getSelectDay(),
                                    true);
                        }
                        if (scheduleLayout != null) {
                            scheduleLayout.onMonthPageSelected();
                            // The schedule's listener must be a PageChangedCallback whose host is
                            // a CalendarHost, or these casts throw.
                            if (scheduleLayout.getOnPageChangedListener() != null
                                    && scheduleLayout.getState() == ScheduleState.OPEN) {
                                CalendarFragmentV2 fragment =
                                        ((CalendarHost)
                                                        ((PageChangedCallback)
                                                                        scheduleLayout
                                                                                .getOnPageChangedListener())
                                                                .host)
                                                .fragment;
                                CalendarUpdater updater = fragment.updater;
                                if (updater != null) {
                                    // Message 101 is sent after a 100ms delay, and only when the
                                    // fragment has an updater.
                                    updater.handler.sendEmptyMessageDelayed(101, 100L);
                                }
                                // A page reached by dragging is reported once as a swipe; clearing
                                // the flag first stops a second report for the same drag.
                                if (fragment.isDragging) {
                                    fragment.isDragging = false;
                                    CalendarSwipeHelper.onSwiped(fragment.getContext(), true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        if (scheduleLayout != null
                                && scheduleLayout.getOnPageScrollStateListener() != null) {
                            CalendarFragmentV2 fragment =
                                    ((CalendarHost)
                                                    ((PageChangedCallback) scheduleLayout.getOnPageScrollStateListener())
                                                            .host)
                                            .fragment;
                            // DRAGGING sets the flag and IDLE clears it, while SETTLING leaves it
                            // alone, so the flag survives from the drag until the pager comes to
                            // rest.
                            if (state != ViewPager.SCROLL_STATE_IDLE) {
                                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                                    fragment.isDragging = true;
                                }
                            } else {
                                fragment.isDragging = false;
                            }
                        }
                    }
                });
    }

    /**
     * Returns null when the current page has no stored view.
     */
    public MonthView getCurrentMonthView() {
        return getMonthViews().get(getCurrentItem());
    }

    public SparseArray<MonthView> getMonthViews() {
        return adapter.monthViews;
    }

    public final void selectDate(int year, int month, int day) {
        // Page 0 is the month 240 months before baseToday; month here is 0-based while Joda's
        // getMonthOfYear is 1-based, hence the minus 1. If firstMonth is month 3 of year Y, month
        // index 2 of year Y + 20 gives 20 * 12 + 2 - (3 - 1) = 240, the start page.
        AbstractDateTime firstMonth = adapter.baseToday.minusMonths(240);
        int monthDiff =
                (year - firstMonth.getYear()) * 12
                        + month
                        - (firstMonth.getMonthOfYear() - 1);
        // The jump is immediate, with no smooth scroll, and is skipped when already on that page.
        if (monthDiff != getCurrentItem()) {
            setCurrentItem(monthDiff, false);
        }
        // The day goes to the view stored at the target page with fromOther true; if none is
        // stored there, nothing is selected.
        MonthView monthView = adapter.monthViews.get(monthDiff);
        if (monthView != null) {
            monthView.selectDate(year, month, day, true);
        }
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        clickListener = listener;
    }

    public void setScheduleLayout(ScheduleLayout scheduleLayout) {
        this.scheduleLayout = scheduleLayout;
    }
}
