// Opens the partner pages (home, info, tips, quiz) and holds the release dialog.
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import com.dralavia.periodcalendar.newui.ui.newpartner.PartnerActivity

object PartnerPages {
    @JvmStatic
    var releaseDialog: Dialog?
        get() = PartnerDialogs.releaseDialog
        set(value) {
            PartnerDialogs.releaseDialog = value
        }

    @JvmStatic
    var releaseDialogShowing: Boolean
        get() = PartnerDialogs.releaseDialogShowing
        set(value) {
            PartnerDialogs.releaseDialogShowing = value
        }

    @JvmStatic
    fun openPartnerHome(activity: Activity, source: String) {
        PartnerFlags.partnerEntrySource = source
        activity.startActivity(Intent(activity, PartnerActivity::class.java))
    }

    /** Opens the partner screen on a page number. */
    @JvmStatic
    fun openPage(activity: Activity, page: Int) {
        activity.startActivity(Intent(activity, PartnerActivity::class.java).putExtra("intent_selected_tab", page))
    }

    @JvmStatic
    fun openPartnerInfo(activity: Activity) {
        activity.startActivity(Intent(activity, PartnerActivity::class.java).putExtra("intent_recovery_reconnected", false))
    }

    @JvmStatic
    fun openPartnerTips(activity: Activity, source: String) = openPartnerHome(activity, source)

    /** The daily partner quiz. */
    @JvmStatic
    fun openPartnerQuiz(activity: Activity, source: String) {
        val intent = Intent().setClassName(activity, "com.dralavia.periodcalendar.newui.ui.partnerquiz.PartnerQuizActivity")
            .putExtra("quiz_entrance", source)
        try {
            activity.startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            AppLog.error("partner quiz not available: $e")
        }
    }
}
