// Hands a partner invite code from the launch link on to the partner binding (as the first-run screen does).
package zk

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dralavia.periodcalendar.newui.ui.newpartner.PartnerActivity
import unnamed.AccountUtils
import unnamed.PartnerStats

object PartnerCodeHelper {

    /** Signed in: opens the partner page on the invitee step with the code. */
    @JvmStatic
    fun save(context: Context, code: String) {
        if (AccountUtils.isSignedIn(context)) {
            val intent = Intent(context, PartnerActivity::class.java)
            intent.putExtra("b_invitee_step", true)
            intent.putExtra("intent_invite_code", code)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            PartnerStats.source = "link"
        }
    }
}
