// A partner user kept on this phone: partner id (ppid), push token (fcm), name, and whether it is this phone's own entry.
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

data class PartnerUser(
    val ppid: String,
    val fcm: String,
    val name: String = "",
    val isSelf: Boolean = false
)
