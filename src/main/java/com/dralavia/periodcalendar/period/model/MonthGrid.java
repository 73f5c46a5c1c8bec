/*
 * Builds one month of the calendar as rows of seven DayView cells inside container, and wires taps
 * on those cells to period editing. The constructor decides whether the cells fade in, then calls
 * renderDays. renderDays works out the leading blanks from the configured first day of the week
 * and sizes the cells from the screen width. It also marks today, future and clickable days and
 * looks up each day's events in eventsByDate. A tap goes to PeriodEditUtil; when it reports back,
 * renderDays rebuilds the whole grid without animation and callback.onChanged() is called, in
 * check mode only after the cell's ripple or shrink has finished.
 */
package com.dralavia.periodcalendar.period.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.period.PeriodCalendarAdapter;

import java.util.Calendar;
import java.util.HashMap;

import entity.DayEvents;
import entity.DayInfo;
import app.core.DateHelper;
import app.periodedit.PeriodEditUtil;
import app.remoteconfig.SettingsUtils;
import app.backup2.ScreenUtils;

public class MonthGrid {

    BaseActivity activity;
    /**
     * Day events keyed by DateHelper.getDateMillis of each day; renderDays looks every day up
     * here, and the same map is handed to PeriodEditUtil on a tap.
     */
    HashMap<Long, DayEvents> eventsByDate;
    /**
     * Chooses between toggleSelection when true and toggleCheck when false on a tap.
     */
    boolean periodMode;
    OnChangedListener callback;
    /**
     * Makes every real day tappable and ringed, regardless of the one-week limit.
     */
    boolean selectable;

    private LinearLayout container;
    /**
     * Start of the displayed month; every day's time is derived from it.
     */
    private long monthStart;
    private PeriodCalendarAdapter periodManager;

    public MonthGrid(PeriodCalendarAdapter adapter, BaseActivity activity, LinearLayout container, long monthStart,
                     boolean selectable, HashMap<Long, DayEvents> eventsByDate, boolean periodMode, OnChangedListener callback) {
        this.activity = activity;
        this.container = container;
        this.monthStart = monthStart;
        this.selectable = selectable;
        this.periodManager = adapter;
        this.eventsByDate = eventsByDate;
        this.periodMode = periodMode;
        this.callback = callback;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Only the current month animates, and only while periodManager is enabled: monthStart
        // must equal midnight on the 1st of this month, as built above.
        boolean animateIn = false;
        if (periodManager.isEnabled()) {
            animateIn = monthStart == calendar.getTimeInMillis();
        }
        renderDays(animateIn);
    }

    /**
     * Renders the actual days of the month.
     *
     * @param animateIn Whether we should animate them in.
     */
    final void renderDays(boolean animateIn) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(monthStart);
        // 0 for Sunday through 6 for Saturday: the weekday of monthStart.
        int firstDayOfApril = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        int realFirstDay = SettingsUtils.getFirstDayOfWeek(activity);
        int weekday = 0;
        // weekday is the number of blank cells before the 1st. With a Monday start (1), a month
        // beginning on Wednesday (3) gets 2 blanks and one beginning on Sunday gets 6. Any other
        // setting shifts the other way, so a Saturday 1st gets 0 blanks.
        switch (realFirstDay) {
            case 0:
                weekday = firstDayOfApril;
                break;
            case 1:
                weekday = firstDayOfApril == 0 ? 6 : firstDayOfApril - 1;
                break;
            default:
                weekday = firstDayOfApril == 6 ? 0 : firstDayOfApril + 1;
                break;
        }

        int numDays = DateHelper.instance.getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        int days = weekday + numDays;
        // Rounds up: 6 blanks plus 31 days is 37 cells, so 6 rows.
        int weeks = days % 7 == 0 ? days / 7 : days / 7 + 1;
        int width = ScreenUtils.getScreenWidth(activity);

        container.removeAllViews();
        ViewGroup.LayoutParams containerParams = container.getLayoutParams();
        // The screen width split into seven, rounded to the nearest pixel.
        int cellSize = (int) ((width / 7f) + 0.5f);

        float row_h_sale = 1.05f;
        // Screens 480 px wide or less get rows that are taller relative to their width.
        if (width <= 480) {
            row_h_sale = 1.2f;
        }
        int cellHeight = (int) (cellSize * row_h_sale);

        containerParams.width = width;
        containerParams.height = cellHeight * weeks;
        container.setLayoutParams(containerParams);

        Calendar today = Calendar.getInstance();
        long todayTime = today.getTimeInMillis();
        // MIN_VALUE matches no cell, so no day is marked as today when the current time falls
        // outside this month.
        int todayDate = Integer.MIN_VALUE;
        if (monthStart <= todayTime && todayTime < DateHelper.instance.getMonthEnd(monthStart)) { //在start to end之间
            todayDate = today.get(Calendar.DAY_OF_MONTH); //当天日
        }

        int minEnabledDate = -1; // day of this month one week from today; later days are not clickable
        boolean minHidden = false; // whole month starts more than a week from today
        // From here on, today holds the moment one week ahead rather than now.
        today.add(Calendar.DAY_OF_MONTH, 7); //一周后

        if (today.getTimeInMillis() < monthStart) { //不是这个月显示的
            minHidden = true;
        } else if (today.getTimeInMillis() < DateHelper.instance.getMonthEnd(monthStart)) { //一周后在这个月显示的，往前可点击7天
            // Days after this date are made unclickable below; when a week ahead is already past
            // this month, no limit is set here.
            minEnabledDate = today.get(Calendar.DAY_OF_MONTH);
        }

        int day = 0;
        for (int y = 0; y < weeks; y++) {
            LinearLayout rowContainer = new LinearLayout(activity);
            rowContainer.setLayoutParams(new ViewGroup.LayoutParams(width, cellHeight));
            rowContainer.setOrientation(LinearLayout.HORIZONTAL);
            for (int x = 0; x < 7; x++) {
                int position = y * 7 + x;
                // Maps the cell position to a day number using the same offset as weekday; results
                // below 1 or above numDays are padding cells. With a Monday start and a Wednesday
                // 1st, day = position - 1, so position 2 is day 1.
                if (firstDayOfApril < realFirstDay) {
                    day = position + 1 - firstDayOfApril - (7 - realFirstDay);
                } else {
                    day = position + 1 - firstDayOfApril + realFirstDay;
                }

                DayInfo dayState = new DayInfo();

                if (day > 0 && day <= numDays) {
                    dayState.day = day;
                    long addDayTime = DateHelper.instance.addDays(monthStart, day - 1);
                    // Compares the start of the day with the current moment, so today itself is
                    // not a future day.
                    dayState.future = addDayTime > todayTime;
                }

                if (todayDate == day) { //今天的
                    dayState.today = true;
                }

                // Padding cells are compared too, but they never get a click listener.
                if (minEnabledDate != -1 && day > minEnabledDate) {
                    dayState.clickable = false;
                }
                if (minHidden) {
                    dayState.clickable = false;
                }

                DayEvents events = null;
                if (dayState.day > 0) {
                    calendar.setTimeInMillis(monthStart);
                    calendar.add(Calendar.DAY_OF_MONTH, dayState.day - 1);
                    long key = DateHelper.instance.getDateMillis(calendar);
                    if (eventsByDate.containsKey(key)) {
                        events = eventsByDate.get(key);
                        // A recorded period day is tappable even when either limit above has
                        // turned it off.
                        if (events.isPeriod()) {
                            dayState.clickable = true;
                        }
                    }
                }

                DayView dayView = new DayView(periodManager, activity, cellSize, cellHeight, dayState, events, animateIn,
                                selectable);

                if (dayState.day > 0) {
                    if (dayState.clickable || selectable) {
                        boolean checked = events != null && events.isPeriod();
                        // Reuses calendar as it was positioned in the lookup above for this same
                        // day; moving that step would give the wrong date.
                        long timeMillis = DateHelper.instance.getDateMillis(calendar);
                        // wasChecked is captured now; every rebuild creates new listeners, so it
                        // stays in step with eventsByDate.
                        dayView.setOnClickListener(new DayClickListener(timeMillis, dayState, checked, dayView));
                    }
                }

                dayView.setTag(dayState);
                rowContainer.addView(dayView);
            }
            container.addView(rowContainer);
        }
    }

    public interface OnChangedListener {

        void onChanged();

    }

    /**
     * The enable flag it passes on is dayInfo.clickable || selectable, the same test that decided
     * whether this listener was attached.
     */
    class DayClickListener implements View.OnClickListener {

        final long timeMillis;
        final DayInfo dayInfo;
        final boolean wasChecked;
        final DayView dayView;

        DayClickListener(long timeMillis, DayInfo dayInfo, boolean wasChecked, DayView dayView) {
            this.timeMillis = timeMillis;
            this.dayInfo = dayInfo;
            this.wasChecked = wasChecked;
            this.dayView = dayView;
        }

        @Override
        public void onClick(View clickedView) {
            if (MonthGrid.this.periodMode) {
                PeriodEditUtil.toggleSelection(eventsByDate, timeMillis,
                                dayInfo.clickable || selectable, new PeriodEditCallback());
            } else {
                PeriodEditUtil.toggleCheck(activity, eventsByDate, timeMillis,
                    dayInfo.clickable || selectable, new EditCallback());
            }
        }

        // 选择
        class PeriodEditCallback implements PeriodEditUtil.ResultCallback {

            @Override
            public void onResult(boolean needAnimation) {
                // Selection mode rebuilds at once, without any cell animation.
                renderDays(false);
                callback.onChanged();
            }

        }

        /**
         * In check mode the grid is rebuilt only after the cell's animation ends, because
         * renderDays removes every cell view from container, which would drop the animating one.
         */
        class EditCallback implements PeriodEditUtil.ResultCallback {

            class CheckOnListener implements DayView.AnimationListener {

                @Override
                public void onAnimationEnd() {
                    renderDays(false);
                    callback.onChanged();
                }

            }

            class CheckOffListener implements DayView.AnimationListener {

                @Override
                public void onAnimationEnd() {
                    renderDays(false);
                    callback.onChanged();
                }

            }

            @Override
            public void onResult(boolean needAnimation) {
                if (needAnimation) {
                    // A checked day being turned off shrinks its icon; an unchecked day being
                    // turned on ripples it.
                    if (wasChecked) {
                        dayView.setCheckOffAnimationListener(new CheckOffListener());
                        dayView.startShrinkAnimation();
                    } else {
                        dayView.setCheckOnAnimationListener(new CheckOnListener());
                        dayView.startRippleAnimation();
                    }
                } else {
                    // With no animation requested, the grid is rebuilt and the callback notified
                    // straight away.
                    renderDays(false);
                    callback.onChanged();
                }
            }

        }

    }
}
