package com.dralavia.periodcalendar.newui.ui.today.partner.model

import androidx.compose.runtime.Stable
import java.io.Serializable

/**
 * 伴侣卡片展示状态模型
 */
@Stable
sealed class PartnerCardStatus : Serializable {
    /**
     * 隐藏
     */
    data object Hide : PartnerCardStatus()

    /**
     * 引导未绑定
     */
    data object Guide : PartnerCardStatus()

    /**
     * 邀请码展示页
     */
    data object CodeShow : PartnerCardStatus()

    /**
     * 邀请码过期
     */
    data object CodeExpired : PartnerCardStatus()

    /**
     * 已绑定
     */
    data object Paired : PartnerCardStatus()
}
