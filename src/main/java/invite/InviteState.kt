// Whether the user has invited a partner (the "Partner" preferences).
package invite

import android.content.Context

object InviteState {
    @JvmStatic fun hasInvited(context: Context): Boolean =
        unnamed.AppUtils.getPartnerPrefs(context)?.getBoolean("partner_invited", false) ?: false
}
