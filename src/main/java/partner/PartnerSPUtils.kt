// The bind the partner server reported, kept in the "Partner" preferences: role, bind ids (bind_id_a when this phone shares, bind_id_b when it views), the partner's user id and upload flags.
package partner

import android.content.Context
import android.content.SharedPreferences

object PartnerSPUtils {
    private fun prefs(context: Context): SharedPreferences = ii.DatabaseConfig.getPartnerPrefs(context)

    @JvmStatic
    fun setPartnerInfo(context: Context, json: String) = prefs(context).edit().putString("partner_info", json).apply()

    @JvmStatic
    fun setDataUploaded(context: Context, uploaded: Boolean) = prefs(context).edit().putBoolean("data_uploaded", uploaded).apply()

    @JvmStatic
    fun setSettingUploaded(context: Context, uploaded: Boolean) = prefs(context).edit().putBoolean("setting_uploaded", uploaded).apply()

    /** A shares its data, B views the partner's; A1/A2 the two sides of an account-to-account bind. */
    @JvmStatic
    fun setRole(context: Context, role: String) = prefs(context).edit().putString("partner_role", role).apply()

    @JvmStatic
    fun getBindId(context: Context): String? = prefs(context).getString("bind_id", "")

    @JvmStatic
    fun setBindId(context: Context, bindId: String) = prefs(context).edit().putString("bind_id", bindId).apply()

    /** The bind number on the sharing side (A). */
    @JvmStatic
    fun setUid(context: Context, uid: Int) =
        prefs(context).edit().putInt("bind_id_a", uid).putBoolean("unbind_by_partner", false).apply()

    /** The partner's user id. */
    @JvmStatic
    fun setUserId(context: Context, userId: String) = prefs(context).edit().putString("bind_user_id", userId).apply()

    @JvmStatic
    fun setBound(context: Context, bound: Boolean) = prefs(context).edit().putBoolean("partner_bound_b", bound).apply()

    /** The bind number on the viewing side (B). */
    @JvmStatic
    fun setBindUid(context: Context, uid: Int) =
        prefs(context).edit().putInt("bind_id_b", uid).putBoolean("unbind_by_partner", false).apply()

    /** This phone views a partner's data. */
    @JvmStatic
    fun getBindPartnerB(context: Context): Boolean = prefs(context).getBoolean("partner_bound_b", false)

    /** The stored bind id joins this user's id and the bind number ("<user id>-<n>"), as on the A2 side. */
    @JvmStatic
    fun isCompositeBindId(context: Context): Boolean = prefs(context).getString("partner_role", "") == "A2"
}
