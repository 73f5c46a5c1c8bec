// Holder of the partner release dialog shared by the partner and main screens.
package unnamed

import android.app.Dialog

object PartnerDialogs {
    @JvmField
    var releaseDialog: Dialog? = null
    @JvmField
    var releaseDialogShowing = false
}
