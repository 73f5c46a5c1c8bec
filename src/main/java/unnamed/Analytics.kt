// Entry-source marks, reminder-permission funnel events, and the pet state read for the pet dialog.
package unnamed

import android.content.Context

object Analytics {
    @JvmField
    var entrySource: String = ""
    @JvmField
    var entryPosition: String = ""
    /** The daily-health entrance named when a screen is opened without one. */
    /** Theme picked on the theme screen whose choice is not reported yet; cleared when the screen opens and closes. */
    @JvmField
    var pendingTheme: String? = null
    @JvmField
    var defaultEntrance: String = "other"

    /** A page view with the entrance it was opened from. */
    @JvmStatic
    fun logPage(page: String, entrance: String?) = EventLogger.logEvent(null, "page", page, entrance ?: "")

    @JvmStatic
    fun trackReminderPopup(action: String) = EventLogger.logEvent(null, "reminder_popup", action, "")

    @JvmStatic
    fun trackReminderRequest(action: String) = EventLogger.logEvent(null, "reminder_request", action, "")

    @JvmStatic
    fun trackReminderResult(action: String) = EventLogger.logEvent(null, "reminder_result", action, "")

    @JvmStatic
    fun logDialog(priority: Int, name: String) = AppLog.log(priority, "dialog $name", null)

    @JvmStatic
    fun markDialog(name: String) {
        UserPrefs.prefs(AppContextHolder.get()).edit().putLong("dialog_shown_$name", System.currentTimeMillis()).apply()
    }

    /** Pets are offered to users who did not switch them off. */
    @JvmStatic
    fun isPetFeatureEnabled(context: Context): Boolean = UserPrefs.prefs(context).getBoolean("pet_enabled", true)

    @JvmStatic
    fun getCurrentPet(context: Context): Int = UserPrefs.getPetId(context)

    @JvmStatic
    fun isPetUnlocked(pet: Int, context: Context): Boolean =
        UserPrefs.prefs(context).getStringSet("unlocked_pets", emptySet())!!.contains(pet.toString())

    /** Pets whose "new pet" dialog was already shown. */
    @JvmStatic
    fun getShownPets(context: Context): List<Int> =
        UserPrefs.prefs(context).getStringSet("shown_pets", emptySet())!!.mapNotNull { it.toIntOrNull() }
}
