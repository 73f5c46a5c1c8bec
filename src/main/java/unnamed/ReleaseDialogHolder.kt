// The partner release dialog holder as the quiz page names it: the same dialog and flag as PartnerDialogs.
package unnamed

import android.app.Dialog

object ReleaseDialogHolder {
    @JvmStatic
    var dialog: Dialog?
        get() = PartnerDialogs.releaseDialog
        set(value) {
            PartnerDialogs.releaseDialog = value
        }

    @JvmStatic
    var isShowing: Boolean
        get() = PartnerDialogs.releaseDialogShowing
        set(value) {
            PartnerDialogs.releaseDialogShowing = value
        }
}
