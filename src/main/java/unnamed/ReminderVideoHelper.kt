// The kind of reminder video the old UI shows (stored choice, 0 for none).
package unnamed

import android.content.Context

object ReminderVideoHelper {
    @JvmStatic
    fun getInstance(): ReminderVideoHelper = this

    @JvmStatic
    fun getVideoType(context: Context): Int = UserPrefs.prefs(context).getInt("reminder_video_type", 0)
}
