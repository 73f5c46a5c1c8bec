// The partner screen for a signed-in or linked user.
package permission

import android.app.Activity
import android.content.Intent
import com.dralavia.periodcalendar.newui.ui.newpartner.PartnerActivity

object PartnerPermission {
    @JvmStatic
    fun request(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(Intent(activity, PartnerActivity::class.java), requestCode)
    }
}
