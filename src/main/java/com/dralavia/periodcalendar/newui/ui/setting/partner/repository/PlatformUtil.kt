// Device kind "1" for the partner server: a tablet (smallest screen side at least 600dp).
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

object PlatformUtil {
    @JvmStatic
    fun isAvailable(): Boolean = utils.BodyRangeUtils.isTablet()
}
