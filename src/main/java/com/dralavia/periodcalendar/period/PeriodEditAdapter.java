// Month list of the date picker page: one month per row (PeriodCalendarAdapter), a tap selects a single day, kept in the page's map of selected days.
package com.dralavia.periodcalendar.period;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.period.model.PeriodEdit;

import java.util.HashMap;

import entity.DayEvents;

public class PeriodEditAdapter extends PeriodCalendarAdapter {

    public interface OnAdapterReadyListener {
        void onReady();
    }

    /** Copies the grid's selection into the page's map after each tap. */
    private static class SelectionSync implements DayClickCallback {
        HashMap<Long, DayEvents> events;
        HashMap<Long, PeriodEdit> selected;

        @Override
        public void onClick() {
            selected.clear();
            for (Long day : events.keySet()) {
                selected.put(day, new PeriodEdit());
            }
        }
    }

    public PeriodEditAdapter(BaseActivity activity, HashMap<Long, PeriodEdit> selected, boolean singleSelect, OnAdapterReadyListener readyListener) {
        this(activity, selected, singleSelect, readyListener, toEvents(selected), new SelectionSync());
    }

    private PeriodEditAdapter(BaseActivity activity, HashMap<Long, PeriodEdit> selected, boolean singleSelect, OnAdapterReadyListener readyListener,
                              HashMap<Long, DayEvents> events, SelectionSync sync) {
        // periodMode on: a tap selects one day and a second tap on it clears it.
        super(activity, singleSelect, events, true, sync);
        sync.events = events;
        sync.selected = selected;
        // The months are worked out on binding, so the list is ready at once.
        if (readyListener != null) {
            readyListener.onReady();
        }
    }

    private static HashMap<Long, DayEvents> toEvents(HashMap<Long, PeriodEdit> selected) {
        HashMap<Long, DayEvents> events = new HashMap<>();
        for (Long day : selected.keySet()) {
            events.put(day, new DayEvents());
        }
        return events;
    }

    /** The row of the month holding date. */
    public int getPositionForDate(long date) {
        return getMonthPosition(date);
    }
}
