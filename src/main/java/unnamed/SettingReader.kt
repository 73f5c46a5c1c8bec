// Reads values of the settings last loaded by DataManager.getPeriodSettings.
package unnamed

import org.json.JSONObject

object SettingReader {
    @JvmField
    var current: JSONObject? = null

    @JvmStatic
    fun getInt(key: String, default: Int): Int = current?.optInt(key, default) ?: default
}
