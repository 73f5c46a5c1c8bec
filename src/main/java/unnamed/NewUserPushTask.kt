// Marks the new-user push as opened, so it counts only once.
package unnamed

class NewUserPushTask(val kind: Int, val source: Int, val extra: Any?) : Runnable {
    override fun run() {
        UserPrefs.prefs(AppContextHolder.get()).edit().putBoolean("new_user_push_opened", true).apply()
    }
}
