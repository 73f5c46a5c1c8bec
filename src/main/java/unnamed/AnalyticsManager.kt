// The reminder check's stored data (app.autocheck.AutoCheckStore) under the name the check service uses: setting and result lists of today and yesterday, the check time, the failed flag.
package unnamed

import android.content.Context
import android.content.SharedPreferences
import app.autocheck.AutoCheckStore

object AnalyticsManager {
    @JvmStatic
    fun getInstance(): AutoCheckStore? = AutoCheckStore.getInstance()

    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences? = AutoCheckStore.getInstance().getPrefs(context)

    @JvmStatic
    fun getPreSettingData(context: Context): String = AutoCheckStore.getInstance().getPreSettingData(context) ?: ""

    @JvmStatic
    fun getPreResultData(context: Context): String = AutoCheckStore.getInstance().getPreResultData(context) ?: ""

    @JvmStatic
    fun setPreSettingData(context: Context, data: String) = AutoCheckStore.getInstance().setPreSettingData(context, data)

    @JvmStatic
    fun setPreResultData(context: Context, data: String) = AutoCheckStore.getInstance().setPreResultData(context, data)

    @JvmStatic
    fun setPreSettingDataYesterday(context: Context, data: String) =
        AutoCheckStore.getInstance().setPreSettingDataYesterday(context, data)

    @JvmStatic
    fun setPreResultDataYesterday(context: Context, data: String) =
        AutoCheckStore.getInstance().setPreResultDataYesterday(context, data)

    /** Set when yesterday's reminders were not all shown. */
    @JvmStatic
    fun setCheckFailed(context: Context, failed: Boolean) {
        getPreferences(context)?.edit()?.putBoolean("check_failed", failed)?.apply()
    }

    /** The reminder settings changed (a medicine was added): the check compares from now on. */
    @JvmStatic
    fun enableAnalytics(context: Context, changed: Boolean) {
        if (changed) {
            AutoCheckStore.getInstance().setLastUpdateSettingTime(context)
        }
    }
}
