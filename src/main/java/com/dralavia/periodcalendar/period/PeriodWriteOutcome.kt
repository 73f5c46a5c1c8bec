/*
 * Holds only a nested status enum for writing a period entry: success, failure or unknown.
 */
package com.dralavia.periodcalendar.period

/**
 * Result of writing a period entry.
 */
class PeriodWriteOutcome {
    enum class Status {
        SUCCESS,
        FAILED,
        UNKNOWN,
    }
}
