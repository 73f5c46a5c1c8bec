// The partner link as the older partner page reads it from the "Partner" preferences: which side is bound (A shares, B views), pending stop/logout notices, the page's state and the partner code.
package status

import android.content.Context
import ii.DatabaseConfig
import model.PartnerData

object PartnerStatus {
    @JvmStatic
    fun setState(context: Context, state: PartnerData.PartnerState) =
        DatabaseConfig.getPartnerPrefs(context).edit().putString("partner_state", state.name).apply()

    /** The partner ended the bind and this phone has not acknowledged it yet. */
    @JvmStatic
    fun isStopPending(context: Context): Boolean = DatabaseConfig.isStopRequested(context)

    @JvmStatic
    fun isLogoutPending(context: Context): Boolean = DatabaseConfig.isLogoutRequested(context)

    @JvmStatic
    fun isPartnerAActive(context: Context): Boolean = DatabaseConfig.hasPartnerA(context)

    @JvmStatic
    fun isPartnerBActive(context: Context): Boolean = DatabaseConfig.hasPartnerB(context)

    /** The main partner is the one whose data is shared (A). */
    @JvmStatic
    fun isMainPartner(context: Context): Boolean = DatabaseConfig.hasPartnerA(context)

    @JvmStatic
    fun setPartnerCode(context: Context, code: String) =
        DatabaseConfig.getPartnerPrefs(context).edit().putString("partner_code", code).apply()

    /** A bind was completed on the sharing side (a bind number was stored). */
    @JvmStatic
    fun isBindDone(context: Context): Boolean = DatabaseConfig.hasBindRecordA(context)
}
