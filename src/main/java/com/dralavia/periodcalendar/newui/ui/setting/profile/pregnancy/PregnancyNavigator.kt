// The page the new-UI pregnancy switch opens once pregnancy mode is on: the pregnancy settings.
package com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy

object PregnancyNavigator {
    @JvmStatic
    fun targetClass(): Class<*> = PregnancySettingActivityV2::class.java
}
