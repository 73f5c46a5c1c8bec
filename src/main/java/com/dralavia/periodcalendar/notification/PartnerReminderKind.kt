/*
 * Enumerates the four kinds of reminder that can be sent to a partner.
 */
package com.dralavia.periodcalendar.notification

/**
 * 伴侣提醒的类型。
 */
enum class PartnerReminderKind {
    PERIOD,
    OVULATION,
    FERTILITY,
    INPUT_PERIOD,
}
