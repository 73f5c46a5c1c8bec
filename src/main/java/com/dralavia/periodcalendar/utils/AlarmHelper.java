// The pill reminders' alarms (AlarmScheduler) under the name the older pill set-time page uses.
package com.dralavia.periodcalendar.utils;

public class AlarmHelper extends AlarmScheduler {
}
