// Opens the partner screen and answers partner role questions.
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dralavia.periodcalendar.newui.ui.newpartner.PartnerActivity

object PartnerNav {
    /** Opens the partner screen on the given tab (-1 for its default). */
    @JvmStatic
    fun openPartner(tab: Int, source: Int, activity: Activity, extras: android.os.Bundle?) {
        val intent = Intent(activity, PartnerActivity::class.java).putExtra("intent_selected_tab", tab)
        if (extras != null) {
            intent.putExtras(extras)
        }
        activity.startActivity(intent)
    }

    @JvmStatic
    fun isPartnerEnabled(context: Context): Boolean = AppUtils.isPartnerConnected(context)

    @JvmStatic
    fun isRoleA(context: Context): Boolean = AppHelper.isPartnerA(context)
}
