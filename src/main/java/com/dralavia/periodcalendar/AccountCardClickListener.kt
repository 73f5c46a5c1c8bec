// Sign-out row of the account card on the sync page (code 12): asks, then signs out of the cloud account.
package com.dralavia.periodcalendar

import android.view.View
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity
import tipdialog.SignOutCallback
import tipdialog.SignOutDialog
import tracking.ClickTracker

class AccountCardClickListener(private val activity: SyncSettingActivity, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.mOnButtonClicked) return
        activity.enableBtn()
        ClickTracker.track(activity.eventName, "signout")
        SignOutDialog.show(activity, object : SignOutCallback {
            override fun cancel() {}

            override fun confirm() {
                SyncSettingActivity.unlinkAccount(activity, false)
            }
        })
    }
}
