// Year-of-birth row of the settings list: picks the year on a wheel and stores it.
package com.dralavia.periodcalendar

import android.view.View
import android.widget.NumberPicker
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity
import dialog.ThemedAlertDialog
import java.util.Calendar

class ActivityClickListener(private val activity: SettingActivity, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.mOnButtonClicked) return
        val thisYear = Calendar.getInstance().get(Calendar.YEAR)
        val picker = NumberPicker(activity)
        picker.minValue = thisYear - 80
        picker.maxValue = thisYear - 8
        val stored = config.UserPrefs.getBirthYear(activity)
        picker.value = if (stored in picker.minValue..picker.maxValue) stored else thisYear - 25
        picker.wrapSelectorWheel = false
        val dialog = ThemedAlertDialog.ThemedBuilder(activity)
            .setTitle(R.string.settings_app_theme2)
            .setView(picker)
            .setPositiveButton(R.string.p7_save) { d, _ ->
                app.remoteconfig.SettingsUtils.getPreferences(activity).edit().putInt("birth_year", picker.value).apply()
                d.dismiss()
                activity.refreshSettings(false)
            }
            .setNegativeButton(R.string.p7_discard, null)
            .create()
        dialog.show()
        unnamed.DialogHelper.applyStyle(dialog)
    }
}
