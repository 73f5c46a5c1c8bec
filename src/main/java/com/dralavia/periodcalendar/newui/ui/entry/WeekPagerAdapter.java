// Pages of the entry screen's week strip: each page is one week from startDate, seven day cells; tapping a day up to today selects it.
package com.dralavia.periodcalendar.newui.ui.entry;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.Calendar;

import app.core.DateUtils;

public class WeekPagerAdapter extends PagerAdapter {

    public interface OnWeekChangeListener {
        /** The chosen day (local midnight). */
        void onDateSelected(long day);
    }

    private final Context context;
    private final long startDate;
    private long selectedDate;
    private final int count;
    private final OnWeekChangeListener listener;

    public WeekPagerAdapter(Context context, long startDate, long selectedDate, int count, OnWeekChangeListener listener) {
        this.context = context;
        this.startDate = startDate;
        this.selectedDate = DateUtils.calculator.toDayStart(selectedDate);
        this.count = count;
        this.listener = listener;
    }

    public void setSelectedDate(long day) {
        selectedDate = DateUtils.calculator.toDayStart(day);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout week = new LinearLayout(context);
        week.setOrientation(LinearLayout.HORIZONTAL);
        // The page is found again by its position (see EntryActivity.onPageSelected).
        week.setId(position);
        bindWeek(week, DateUtils.calculator.addDays(startDate, position * 7));
        container.addView(week);
        return week;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Fills a page with the seven days from weekStart. */
    public void bindWeek(View page, long weekStart) {
        LinearLayout week = (LinearLayout) page;
        week.removeAllViews();
        long today = DateUtils.calculator.getToday();
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            final long day = DateUtils.calculator.toDayStart(DateUtils.calculator.addDays(weekStart, i));
            cal.setTimeInMillis(day);
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
            cell.setTextColor(day > today ? 0xFFBDBDBD : 0xFF212121);
            cell.setTypeface(day == selectedDate ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            if (day == selectedDate) {
                cell.setBackgroundColor(0xFFFCE4EC);
            }
            if (day <= today) {
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedDate = day;
                        listener.onDateSelected(day);
                        notifyDataSetChanged();
                    }
                });
            }
            week.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
