// A refresh of the account page V2 posted to the main thread.
package unnamed

import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivityV2

class SyncUpdateRunnable(private val activity: SyncSettingActivityV2, private val silent: Boolean, private val code: Int) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.syncController.refresh(silent)
        }
    }
}
