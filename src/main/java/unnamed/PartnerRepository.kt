// The stored partner binding as screens read it: the role held when bound ("" when unbound).
package unnamed

import android.content.Context

object PartnerRepository {
    @JvmStatic
    fun getPartnerInfo(context: Context): String =
        AppUtils.getPartnerPrefs(context)?.getString("partner_role", "") ?: ""
}
