// The pill reminders' alarms (AlarmScheduler) under the name the older ring set-time page uses.
package com.dralavia.periodcalendar.utils;

public class ReminderHelper extends AlarmScheduler {
}
