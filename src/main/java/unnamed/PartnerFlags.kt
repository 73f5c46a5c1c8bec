// Partner flags: stats switch, where the partner screen was opened from, today-tab refresh.
package unnamed

import android.content.Context

object PartnerFlags {
    @JvmField
    var partnerStatsDisabled = false
    @JvmField
    var partnerEntrySource: String = ""

    @JvmStatic
    fun setTodayTabRefresh(context: Context, refresh: Boolean) {
        AppHelper.getPrefs(context)?.edit()?.putBoolean("today_tab_refresh", refresh)?.apply()
    }
}
