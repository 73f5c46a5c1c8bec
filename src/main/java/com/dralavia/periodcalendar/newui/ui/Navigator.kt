// Opens the screens that the new-UI tab pages link to; screens are named by class so a page works before each screen is built.
package com.dralavia.periodcalendar.newui.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import unnamed.AppLog
import unnamed.SettingsNav

object Navigator {

    const val REMINDER_ACTIVITY = "com.dralavia.periodcalendar.newui.ui.setting.reminder.ReminderSettingActivity"
    const val THEME_ACTIVITY = "com.dralavia.periodcalendar.newui.ui.theme.ThemeNewUIActivity"
    const val TIMELINE_ACTIVITY = "com.dralavia.periodcalendar.newui.ui.calendar.NewTimeLineActivity"
    /** The weight and temperature charts; its "data_model" extra picks 0 weight, 1 temperature. */
    const val CHART_ACTIVITY = "com.dralavia.periodcalendar.ChartActivity"

    private fun intent(context: Context, className: String) = Intent().setClassName(context, className)

    private fun start(context: Context, intent: Intent) {
        try {
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AppLog.error("screen not available: $e")
        }
    }

    private fun launch(launcher: ActivityResultLauncher<Intent>, intent: Intent) {
        try {
            launcher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            AppLog.error("screen not available: $e")
        }
    }

    /** The settings screen, from the top bar. */
    @JvmStatic
    fun openSettings(context: Context) = start(context, intent(context, SettingsNav.SETTING_ACTIVITY))

    /** The settings screen; the launcher's callback runs when it closes. */
    @JvmStatic
    fun openSetting(context: Context, launcher: ActivityResultLauncher<Intent>) =
        launch(launcher, intent(context, SettingsNav.SETTING_ACTIVITY))

    /** The account (backup and sync) screen; the launcher's callback runs when it closes. */
    @JvmStatic
    fun openAccount(context: Context, launcher: ActivityResultLauncher<Intent>) =
        launch(launcher, intent(context, SettingsNav.ACCOUNT_SYNC_ACTIVITY))

    @JvmStatic
    fun openReminder(context: Context) = start(context, intent(context, REMINDER_ACTIVITY))

    @JvmStatic
    fun openTheme(context: Context) = start(context, intent(context, THEME_ACTIVITY))

    /** The feedback page, opened with its host config as the feedback dialog opens it. */
    @JvmStatic
    fun openFeedback(activity: android.app.Activity) = dialog.FeedbackDialog("Analysis feedback").showDialog(activity)

    @JvmStatic
    fun openTimeline(context: Context) = start(context, intent(context, TIMELINE_ACTIVITY))

    @JvmStatic
    fun openTimeline(context: Context, launcher: ActivityResultLauncher<Intent>) =
        launch(launcher, intent(context, TIMELINE_ACTIVITY))

    @JvmStatic
    fun openTemperature(context: Context) =
        start(context, intent(context, CHART_ACTIVITY).putExtra("data_model", 1))

    @JvmStatic
    fun openWeight(context: Context) =
        start(context, intent(context, CHART_ACTIVITY).putExtra("data_model", 0))
}
