// Second refresh of the settings list after ads were removed, once the purchase state has settled.
package com.dralavia.periodcalendar.newui.ui.setting

import core.ActivityHolder

class RemoveAdRefreshRunnable(private val owner: Any) : Runnable {
    override fun run() {
        val activity = ActivityHolder.getInstance().settingActivity?.get() ?: return
        if (!activity.isFinishing) activity.refreshSettings(true)
    }
}
