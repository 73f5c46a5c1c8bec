/*
 * Maps each RecyclerView position to one calendar month and shows that month as a header plus a
 * grid of day cells. Position p stands for month p % 12 of year 1980 + p / 12, and
 * getMonthPosition turns a timestamp back into that position. Each bind builds a MonthGrid over
 * the shared dateInfoMap. When a grid reports a change, every row is rebound and the owner's
 * callback runs. The item count depends on today's date, so the list grows as months pass.
 */
package com.dralavia.periodcalendar.period;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backup2.ScreenUtils;

import app.core.DateUtils;

import entity.DayEvents;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.period.model.MonthGrid;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Lists one calendar month per item, counted from January 1980.
 */

public class PeriodCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // The number of extra rows to display after the current month in calendar.
    private int extraRows = 2;
    /**
     * Used to inflate rows, format month titles with its locale, and size rows to the screen
     * width.
     */
    private BaseActivity activity;
    private boolean singleSelect;
    /**
     * Holds the caller's map itself, not a copy, and hands that same map to every MonthGrid built
     * in onBindViewHolder.
     */
    private HashMap<Long, DayEvents> dateInfoMap;
    private boolean showNotes;
    /**
     * Runs after each MonthGrid change, once all rows have been told to rebind.
     */
    private DayClickCallback clickCallback;
    /**
     * Starts true; this class only stores it and returns it through isEnabled.
     */
    private boolean enabled = true;

    public interface DayClickCallback {
        void onClick();
    }

    public PeriodCalendarAdapter(BaseActivity activity, boolean singleSelect,
                                 HashMap<Long, DayEvents> dateInfos, boolean showNotes, DayClickCallback clickCallback) {
        this.activity = activity;
        this.singleSelect = singleSelect;
        this.dateInfoMap = dateInfos;
        this.showNotes = showNotes;
        this.clickCallback = clickCallback;
    }

    /**
     * Start of the month shown at the given position.
     */
    protected long getMonthStartMillis(int position) {
        // Every field down to the millisecond is set, so the current time leaves nothing behind.
        // Example: position 543 gives year 1980 + 45 = 2025 and zero-based month 3, which is
        // April, so the result is 1 April 2025 00:00 in the default time zone.
        Calendar cal = Calendar.getInstance();
        int year = 1980 + position / 12;
        int month = position % 12;
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }


    /**
     * Undoes getMonthStartMillis. Any time in April 2025 gives (2025 - 1980) * 12 + 3 = 543. Dates
     * before 1980 give negative positions, which are not valid items.
     */
    public int getMonthPosition(long ts) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ts);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        return (year - 1980) * 12 + month;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getItemCount() {
        // Months from January 1980 up to the current month, plus the extra rows.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // This equals (year - 1980) * 12 + month + 1 + extraRows. With the current month at position
        // p, positions 0 to p + extraRows exist. It uses the system clock, not getTodayMillis.
        return (1980 - year) * -12 + month + 1 + extraRows;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates DayViewHolder instances.
        DayViewHolder holder = (DayViewHolder) viewHolder;
        long monthStartMillis = getMonthStartMillis(position);
        // Tags the row view with the start of its month in milliseconds.
        holder.rootView.setTag(monthStartMillis);
        holder.dateText.setText(DateUtils.periodCalculator.formatMonthYear(activity, monthStartMillis, activity.locale));
        // Months that begin after today are dimmed to 0.2 alpha. The current month began on or
        // before today, so it stays fully opaque.
        holder.dateText.setAlpha(monthStartMillis > DateUtils.periodCalculator.getTodayMillis() ? 0.2f : 1f);
        // Fill in the day cells of this month.
        new MonthGrid(this, activity, holder.dayContainer, monthStartMillis, singleSelect, dateInfoMap, showNotes, new MonthGrid.OnChangedListener() {
            @Override
            public void onChanged() {
                // Rebinds all rows so every month reflects the change before the owner is told.
                PeriodCalendarAdapter.this.notifyDataSetChanged();
                PeriodCalendarAdapter.this.clickCallback.onClick();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        // Inflated with no parent, so the layout parameters of the XML root are dropped;
        // DayViewHolder sets them itself.
        View v = LayoutInflater.from(activity).inflate(R
                .layout.npc_calendar_view, null);
        return new DayViewHolder(activity, v);
    }

    class DayViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView dateText;
        public LinearLayout dayContainer;

        public DayViewHolder(BaseActivity activity, View view) {
            super(view);
            // Each row is as wide as the screen and only as tall as its content.
            view.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(activity),ViewGroup.LayoutParams.WRAP_CONTENT));
            rootView = view;
            dateText = (TextView) view.findViewById(R.id.date_top);
            dayContainer = (LinearLayout) view.findViewById(R.id.calendar_layout);
        }
    }
}
