// Steps of the account page V2: 0 the window size changed (the page is shown again for the new size), 1 the post-login step when the page was opened right after a Google sign-in (the sign-in and sync start).
package unnamed

import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivityV2

class ActivityRunnable(private val activity: SyncSettingActivityV2, private val code: Int) : Runnable, (Any?) -> Unit {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        if (code == 1) {
            activity.googleHelper.signIn()
        } else {
            activity.syncController.refresh(true)
        }
    }

    override fun invoke(widthDp: Any?) {
        run()
    }
}
