// Entry-source marks, reminder-permission funnel events, and the pet state read for the pet dialog.
package unnamed

import android.content.Context

object Analytics {

    /** The drawable of a built-in pet. */
    @JvmStatic
    fun getPetDrawable(pet: Int): Int = core.PetThemes.getPetImage(pet)

    /** The folder of downloaded pets' images. */
    @JvmStatic
    fun getPetDir(context: Context): String = core.PetThemes.getPetDir(context)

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
    fun isPetUnlocked(pet: Int, context: Context): Boolean = try {
        val ids = org.json.JSONArray(settings.AppSettings.getUnlockedPets(context))
        (0 until ids.length()).any { ids.optInt(it) == pet }
    } catch (e: Exception) {
        false
    }

    /** Pets whose "new pet" dialog was already shown. */
    @JvmStatic
    fun getShownPets(context: Context): List<Int> =
        UserPrefs.prefs(context).getStringSet("shown_pets", emptySet())!!.mapNotNull { it.toIntOrNull() }

    /** Log items changed on the entry screen while it is open (item index to its name). */
    private val changedItems = HashMap<Int, String>()

    @JvmStatic
    fun markChanged(index: Int, name: String) {
        changedItems[index] = name
    }

    @JvmStatic
    fun resetChanges() = changedItems.clear()

    /** A medicine was added to the user's list. */
    @JvmStatic
    fun logAdded() = EventLogger.logEvent(null, "entry_item", "add", "medicine")

    @JvmStatic
    fun logRemoved(name: String) = EventLogger.logEvent(null, "entry_item", "change", name)

    @JvmStatic
    fun logUpdate(name: String) = EventLogger.logEvent(null, "entry_item", "update", name)

    /** Page name of the account page that is open, read by the other screens' events. */
    @JvmField
    var page: String = ""

    @JvmStatic
    fun logPageEvent(page: String, action: String) = EventLogger.logEvent(null, "page_" + page, action, "")

    @JvmStatic
    fun trackWithParams(page: String, action: String, params: String) = EventLogger.logEvent(null, "page_" + page, action, params)

    /** A medicine reminder was added in the reminder list. */
    @JvmStatic
    fun onReminderAdded() = EventLogger.logEvent(null, "setting_reminder", "reminder_added", "")

    /** A reminder of the given kind was changed in the reminder list. */
    @JvmStatic
    fun onReminderChanged(kind: String) = EventLogger.logEvent(null, "setting_reminder", "reminder_changed", kind)

    // ---- daily-log items (the entry screens) ----

    /** Items logged on today's entry screens in this session. */
    @JvmField
    val todayItems = ArrayList<String>()

    @JvmStatic
    fun markItem(index: Int, name: String) = markChanged(index, name)

    /** An item was cleared (or set) on an entry screen; items lists what was logged before. */
    @JvmStatic
    fun logItem(name: String, items: List<String>, cleared: Boolean, source: Int, fromAnalysis: Boolean) {
        if (cleared) todayItems.remove(name) else if (!todayItems.contains(name)) todayItems.add(name)
        EventLogger.logEvent(null, "entry_item", if (cleared) "clear" else "set", name + "_" + source + "_" + items.size)
    }

    @JvmStatic
    fun logItemAdded(name: String) {
        if (!todayItems.contains(name)) todayItems.add(name)
        EventLogger.logEvent(null, "entry_item", "add", name)
    }

    /** An event of the daily-log screens. */
    @JvmStatic
    fun logEvent(action: String) = EventLogger.logEvent(null, "entry", action, "")

    /** Where the open daily-log screen was entered from. */
    @JvmField
    var source: String = ""

    /** Where the open daily-log screen was entered from (e.g. the today page's symptom card). */
    @JvmField
    var entrance: String = ""

    @JvmStatic
    fun track(item: String, from: String) = EventLogger.logEvent(null, "entry_open", item, from)

    // ---- calendar tab ----

    @JvmStatic
    fun logEvent(category: String, action: String, label: String?) = EventLogger.logEvent(null, category, action, label ?: "")

    @JvmStatic
    fun logAction(category: String, action: String, label: String, extra: String?) =
        EventLogger.logEvent(null, category, action, if (extra == null) label else label + "_" + extra)

    /** Whether a day-detail section (FlowSection, SymptomSection, MoodSection, DischargeSection) is shown: the flow as the "Show flow" setting says, the others unless listed in "calendar_hidden_sections". */
    @JvmStatic
    fun isEnabled(section: Any, context: Context): Boolean {
        if (section == FlowSection) return LanguageUtil.isBloodFlowEnabled(context)
        val hidden = UserPrefs.prefs(context).getString("calendar_hidden_sections", "") ?: ""
        return !hidden.split(",").contains(section.toString())
    }

    /** Screens whose data is loaded ahead (the daily-log "other" page); the ad part serves nothing. */
    @JvmStatic
    fun prefetch(page: String) = AdPreloader.preload(page)

    @JvmField
    val instance: Analytics = this

    /** Makes sure the analytics sender exists before events go out. */
    fun ensureInitialized() {
        analytics.EventTracker.getInstance()
    }

    @JvmStatic
    fun log(context: Context?, category: String, action: String, label: String) = EventLogger.logEvent(context, category, action, label)
}
