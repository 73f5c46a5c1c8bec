/*
 * The four cycle phases used by the today page, in cycle order.
 */
package com.dralavia.periodcalendar.newui.ui.today

enum class PeriodType {
    /**
     * 月经期
     */
    PERIOD,

    /**
     * 滤泡期
     */
    FOLLICULAR,

    /**
     * 排卵期，易孕期
     */
    FERTILE,

    /**
     * 黄体期
     */
    LUTEA_PHASE
}
