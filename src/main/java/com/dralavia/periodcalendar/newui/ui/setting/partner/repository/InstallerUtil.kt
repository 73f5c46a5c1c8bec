// Device kind "2" for the partner server: a phone-sized screen (smallest side under 600dp).
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

object InstallerUtil {
    @JvmStatic
    fun isAvailable(): Boolean =
        android.content.res.Resources.getSystem().configuration.smallestScreenWidthDp in 1..599
}
