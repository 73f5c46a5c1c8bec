// Settings read and written by the new-UI pages, kept in the "PC" preferences.
package prefs

import android.content.Context
import app.remoteconfig.SettingsUtils

object Prefs {

    /** Index of the analysis page's card shown last. */
    @JvmStatic
    fun analysisPage(context: Context): Int = SettingsUtils.getPreferences(context).getInt("analysis_page", 0)

    @JvmStatic
    fun setAnalysisPage(context: Context, index: Int) {
        SettingsUtils.getPreferences(context).edit().putInt("analysis_page", index).apply()
    }

    /** Index of the chosen built-in avatar. */
    @JvmStatic
    fun avatar(context: Context): Int = SettingsUtils.getPreferences(context).getInt("avatar_index", 0)

    /** Stored language index, -1 for the system language. */
    @JvmStatic
    fun language(context: Context): Int = SettingsUtils.getLanguage(context)

    /** 0: Celsius, 1: Fahrenheit. */
    @JvmStatic
    fun temperatureUnit(context: Context): Int = SettingsUtils.getTemperatureUnit(context)

    @JvmStatic
    fun weightUnit(context: Context): Int = SettingsUtils.getWeightUnit(context)
}
