// Partner configuration: which notification-switch version applies.
package unnamed

import android.content.Context

object PartnerConfig {
    /** The B-side switches apply to partner B and A2. */
    @JvmStatic
    fun useBSwitch(context: Context): Boolean = AppHelper.getPartnerRole(context) != "A"
}
