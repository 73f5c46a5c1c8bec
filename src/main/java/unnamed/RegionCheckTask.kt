// Works out whether the user is in the EEA from the country, for the consent rules.
package unnamed

import android.content.Context

class RegionCheckTask(val context: Context, val extra: Any?, val source: Int) : Runnable {
    override fun run() {
        val eea = CoreUtils.getCountryCode(context) in EEA
        RemoteConfig.getInstance(context).putString("pc_is_eea_user", if (eea) "1" else "0")
    }

    companion object {
        val EEA = setOf(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"
        )
    }
}
