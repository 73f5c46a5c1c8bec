// Per-user switches of the new UI kept in the "PC" preferences: calendar sync and the ad choice for young users.
package unnamed

import android.content.Context
import app.remoteconfig.SettingsUtils

object AppContext2 {

    @JvmStatic
    fun isCalendarSyncEnabled(context: Context): Boolean =
        SettingsUtils.getPreferences(context).getBoolean("calendar_sync", false)

    @JvmStatic
    fun setCalendarSyncEnabled(context: Context, on: Boolean) =
        SettingsUtils.getPreferences(context).edit().putBoolean("calendar_sync", on).apply()

    /** The user's choice to turn off personalised ads; it does not remove ads. */
    @JvmStatic
    fun isAdsDisabled(context: Context): Boolean =
        SettingsUtils.getPreferences(context).getBoolean("age_ads_off", false)

    @JvmStatic
    fun setAdsDisabled(context: Context, off: Boolean) =
        SettingsUtils.getPreferences(context).edit().putBoolean("age_ads_off", off).apply()

    /** The user's periods, newest first. */
    @JvmStatic
    fun getPeriodList(context: Context): java.util.ArrayList<com.dralavia.periodcalendar.model_compat.PeriodCompat> =
        app.core.DateUtils.getPeriods(context)
}
