// Temperature settings of the daily-log temperature screen (keys of app.remoteconfig.SettingsUtils): unit, last temperature, median.
package unnamed

import android.content.Context
import app.remoteconfig.SettingsUtils

object UserSettings {
    /** 0 Celsius, 1 Fahrenheit. */
    @JvmStatic
    fun getTempUnit(context: Context): Int = SettingsUtils.getTempUnit(context)

    @JvmStatic
    fun setTempUnit(unit: Int, context: Context) = SettingsUtils.setTemperatureUnit(context, unit)

    /** The last temperature saved, in Celsius. */
    @JvmStatic
    fun getLastTemperature(context: Context): Float = SettingsUtils.getPreferences(context).getFloat("last_temperature", 36.5f)

    @JvmStatic
    fun setLastTemperature(context: Context, celsius: Float) = SettingsUtils.saveLastTemperature(context, celsius)

    /** The median of the temperatures logged in the last 90 days, 0 when none. */
    @JvmStatic
    fun getTemperatureMedian(context: Context): Double {
        val now = System.currentTimeMillis()
        val notes = app.core.DateUtils.periodDao.getNotesByDayRange(context, now - 90L * 24 * 60 * 60 * 1000, now)
        val values = notes.values.map { it.temperature }.filter { it > 0 }.sorted()
        if (values.isEmpty()) return 0.0
        val mid = values.size / 2
        return if (values.size % 2 == 1) values[mid] else (values[mid - 1] + values[mid]) / 2
    }
}
