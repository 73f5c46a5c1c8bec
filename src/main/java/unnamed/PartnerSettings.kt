// Partner binding state kept in the "Partner" preferences.
package unnamed

import android.content.Context

object PartnerSettings {
    /** Bound once a partner role has been stored. */
    @JvmStatic
    fun isPartnerBound(context: Context): Boolean = AppUtils.isPartnerConnected(context)
}
