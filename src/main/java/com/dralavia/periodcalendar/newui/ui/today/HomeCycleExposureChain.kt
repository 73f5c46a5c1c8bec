/*
 * Two chain variants, Legacy and Modern, for the home cycle card.
 */
package com.dralavia.periodcalendar.newui.ui.today

/**
 * 今日页周期动态卡额度链标识。
 */
internal enum class HomeCycleExposureChain {
    Legacy,
    Modern,
}
