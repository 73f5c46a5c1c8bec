/*
 * Six average statuses, declared with Default first so its ordinal is 0.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.cycle

enum class AvgStatus {
    Default,
    InPregnancy,
    AfterPregnancy,
    Less,
    Irregular,
    AverageLong,
}
