// One item of a partner's shared data kept on this phone: partner id, item key, its JSON value and when it changed.
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

data class PartnerData(
    val ppid: String,
    val key: String,
    val value: String,
    val updateTime: Long = System.currentTimeMillis()
)
