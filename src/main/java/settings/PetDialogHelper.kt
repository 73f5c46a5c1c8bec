// The pet being switched to on the theme page, the pets unlocked there by a video and the pet setting that is stored with a switch.
package settings

import android.content.Context
import app.remoteconfig.SettingsUtils
import model.PetData
import org.json.JSONObject

object PetDialogHelper {
    private const val KEY_UNLOCK_MAP = "pet_unlock_map"

    /** The pet last picked on the theme page (the switch dialog shows it). */
    @JvmField
    var switchedPet: PetData? = null

    /** The pet whose dialog waits to be shown on the theme page; cleared a moment after it closes. */
    @JvmField
    var pendingPet: PetData? = null

    /** The pet dialog waiting on the theme page; cleared a moment after it closes. */
    @JvmField
    var pendingDialog: android.app.Dialog? = null

    /** Pets unlocked on the theme page by a rewarded video, id -> time of unlocking. */
    @JvmStatic
    fun getPetMap(context: Context): Map<Int, Long>? {
        val json = readMap(context)
        val map = HashMap<Int, Long>()
        json.keys().forEach { key -> key.toIntOrNull()?.let { map[it] = json.optLong(key) } }
        return map
    }

    /** Records that the video for pet [id] was watched to the end. */
    @JvmStatic
    fun recordUnlock(context: Context, id: Int) {
        val json = readMap(context)
        if (!json.has(id.toString())) {
            json.put(id.toString(), System.currentTimeMillis())
            SettingsUtils.getPreferences(context).edit().putString(KEY_UNLOCK_MAP, json.toString()).apply()
        }
    }

    private fun readMap(context: Context): JSONObject = try {
        JSONObject(SettingsUtils.getPreferences(context).getString(KEY_UNLOCK_MAP, "{}") ?: "{}")
    } catch (e: Exception) {
        JSONObject()
    }

    /** The pet setting stored with a switch: the chosen pet and when it was chosen. */
    @JvmStatic
    fun getPetSetting(context: Context): String =
        JSONObject().put("pet", SettingsUtils.getSelectedPet(context)).put("time", System.currentTimeMillis()).toString()
}
