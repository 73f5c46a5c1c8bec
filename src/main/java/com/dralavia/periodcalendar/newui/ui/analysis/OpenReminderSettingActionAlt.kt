package com.dralavia.periodcalendar.newui.ui.analysis

import unnamed.BaseActivity
import com.dralavia.periodcalendar.newui.ui.setting.reminder.ReminderSettingActivity

/**
 * When invoked, opens the reminder settings screen through ReminderSettingActivity.start, using
 * the held activity as the starting context.
 */
internal class OpenReminderSettingActionAlt(private val context: BaseActivity) : () -> Unit {

    override fun invoke() {
        ReminderSettingActivity.start(context)
    }
}
