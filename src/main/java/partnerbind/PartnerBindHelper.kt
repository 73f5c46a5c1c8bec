// Checks the partner link when a support screen opens or resumes: a link whose partner side is gone is ended on this phone.
package partnerbind

import android.app.Activity
import callback.Action
import sync.SyncHelper

object PartnerBindHelper {
    @JvmStatic
    fun bind(activity: Activity, onBroken: Action?, source: Int) {
        SyncHelper.checkBind(activity, onBroken ?: object : Action {
            override fun invoke(): Any? {
                SyncHelper.unbind(activity, false)
                return null
            }
        })
    }
}
