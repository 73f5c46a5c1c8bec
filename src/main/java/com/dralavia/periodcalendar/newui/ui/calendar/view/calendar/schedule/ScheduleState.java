// The two states of the calendar tab's ScheduleLayout: OPEN shows the whole month grid, CLOSE folds it to the selected week.
package com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.schedule;

public enum ScheduleState {
    OPEN,
    CLOSE
}
