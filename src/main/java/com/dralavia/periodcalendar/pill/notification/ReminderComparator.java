// Order of the pill reminder list: the reminder due next first (reminders that are off last), then by name.
package com.dralavia.periodcalendar.pill.notification;

import com.dralavia.periodcalendar.pill.Pill;

import java.util.Comparator;

class ReminderComparator implements Comparator<Pill> {

    ReminderComparator(PillReminderActivity activity) {
    }

    @Override
    public int compare(Pill a, Pill b) {
        int byTime = Long.compare(a.getNextReminder(), b.getNextReminder());
        return byTime != 0 ? byTime : a.getName().compareToIgnoreCase(b.getName());
    }
}
