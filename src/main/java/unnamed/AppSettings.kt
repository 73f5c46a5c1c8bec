// App-wide display settings: new or old UI, the skin package and its version, in-app purchase setup.
package unnamed

import android.content.Context
import android.content.SharedPreferences
import billing.PurchaseManager

object AppSettings {
    const val DEFAULT_SKIN = "com.dralavia.periodcalendar.skin.new.main4"

    /** Set once per process after the in-app purchase setup has been started. */
    @JvmField
    var iapInitialized = false

    @JvmStatic
    fun getInstance(): AppSettings = this

    private fun prefs(context: Context): SharedPreferences = context.getSharedPreferences("PC", Context.MODE_PRIVATE)

    /** The new tabbed UI is the default; the old UI is kept for users who chose it. */
    @JvmStatic
    fun isNewUi(context: Context): Boolean = prefs(context).getBoolean("is_new_ui", true)

    @JvmStatic
    fun getSkinPackage(context: Context): String = prefs(context).getString("skin_package", DEFAULT_SKIN) ?: "null"

    /** Stores the skin; save also records the version it was saved with. */
    @JvmStatic
    fun setSkin(context: Context, skinPackage: String, save: Boolean) {
        val editor = prefs(context).edit().putString("skin_package", skinPackage)
        if (save) {
            editor.putInt("skin_version", getSkinVersion(context, skinPackage))
        }
        editor.apply()
    }

    @JvmStatic
    fun hasCustomTheme(context: Context): Boolean = prefs(context).getBoolean("custom_theme", false)

    /** Version code of an installed skin package, 0 for built-in or missing skins. */
    @JvmStatic
    fun getSkinVersion(context: Context, skinPackage: String): Int = try {
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo(skinPackage, 0).versionCode
    } catch (e: Exception) {
        0
    }

    /** Older skin versions that still work with this app; none are listed. */
    @JvmStatic
    fun getCompatibleVersions(context: Context, skinPackage: String): IntArray? = null

    @JvmStatic
    fun getSavedSkinVersion(context: Context): Int = prefs(context).getInt("skin_version", 0)

    /** Applies the saved skin; built-in skins need no loading, so the callback hears success. */
    @JvmStatic
    fun loadSkin(context: Context, skinPackage: String?, callback: SkinLoadCallback?) {
        callback?.onLoaded(skinPackage ?: getSkinPackage(context), true)
    }

    @JvmStatic
    fun initIap(context: Context) {
        PurchaseManager.instance.init(context.applicationContext)
    }
}
