/*
 * Holds only a nested enum of four reminder types, whose ordinals run 0 to 3 in declaration order.
 */
package com.dralavia.periodcalendar.notification

class PeriodReminderUtils {

    enum class ReminderType {
        PERIOD, // = 0
        OVULATION, // = 1
        FERTILITY, // = 2
        INPUT_PERIOD, // = 3
    }

}
