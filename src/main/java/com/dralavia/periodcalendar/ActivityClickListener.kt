// Year-of-birth row of the settings list: opens the year-of-birth screen; its result refreshes the list.
package com.dralavia.periodcalendar

import android.content.Intent
import android.view.View
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.profile.YearOfBirthSettingActivity

class ActivityClickListener(private val activity: SettingActivity, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.mOnButtonClicked) return
        activity.enableBtn()
        // 17 is one of the request codes SettingActivity.onActivityResult refreshes the list for.
        activity.startActivityForResult(Intent(activity, YearOfBirthSettingActivity::class.java), 17)
    }
}
