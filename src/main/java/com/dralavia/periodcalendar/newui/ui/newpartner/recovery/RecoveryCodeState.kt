/*
 * Names the three recovery-code states; the values carry no data or behavior.
 */
package com.dralavia.periodcalendar.newui.ui.newpartner.recovery

/**
 * 恢复码的三种状态。
 *
 * - [VALID]：恢复码有效
 * - [EXPIRED]：恢复码已过期
 * - [NEED_GENERATE]：需要生成恢复码
 */
enum class RecoveryCodeState {
    VALID, EXPIRED, NEED_GENERATE
}
