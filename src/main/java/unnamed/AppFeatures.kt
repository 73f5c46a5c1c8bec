// Feature switches from the remote settings.
package unnamed

object AppFeatures {
    private fun flag(key: String, default: String = "0"): Boolean = RemoteConfig.getInstance(null).getString(key, default) == "1"

    /** The user is in the EEA, where consent is asked every time it is pending. */
    @JvmStatic
    fun isEeaUser(): Boolean = flag("pc_is_eea_user")

    @JvmStatic
    fun <T> asList(vararg items: T): List<T> = items.toList()

    @JvmStatic
    fun isHealthPromptEnabled(): Boolean = flag("pc_health_prompt")

    @JvmStatic
    fun isKeepAliveSupported(): Boolean = flag("pc_keep_alive_guide")

    /** The new-feature prompt: its name and whether it is due (it shows once). */
    @JvmStatic
    fun getFeaturePrompt(): Pair<String, Any> {
        val name = RemoteConfig.getInstance(null).getString("pc_feature_prompt", "")
        val shown = AppStatus.getPrefs(AppContextHolder.get())?.getBoolean("feature_prompt_shown", false) == true
        return Pair(name, name.isNotEmpty() && !shown)
    }

    @JvmStatic
    fun isBackupDisabled(context: android.content.Context): Boolean = flag("pc_backup_disabled")

    @JvmStatic
    fun isDailyLogEnabled(): Boolean = flag("pc_daily_log_dialog", "1")
}
