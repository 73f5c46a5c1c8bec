/*
 * Sorts redeem failures into three UI categories, with GENERIC catching all the rest.
 */
package com.dralavia.periodcalendar.newui.ui.newpartner.recovery

/**
 * 恢复流程的错误类别：
 *
 * - [CODE_INVALID]：码无效
 * - [PAIRING_ENDED]：配对已结束
 * - [GENERIC]：其他错误
 */
enum class RedeemErrorUi {
    CODE_INVALID, PAIRING_ENDED, GENERIC
}
