// A sync, restore or sign-out ended on the account page V2: the page shows the new state.
package unnamed

import androidx.lifecycle.Observer
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivityV2

class SyncObserver(private val activity: SyncSettingActivityV2, private val code: Int) : Observer<Int?> {
    override fun onChanged(value: Int?) {
        activity.updateSyncState(false)
    }
}
