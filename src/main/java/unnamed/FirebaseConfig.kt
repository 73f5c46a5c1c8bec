// Remote configuration values received by the app (kept in the ad preferences), with the caller's default when none came.
package unnamed

import android.content.Context
import app.ads.AdPreferences

object FirebaseConfig {
    @JvmStatic
    fun getString(context: Context?, key: String, defaultValue: String): String {
        val ctx = context ?: AppContextHolder.get() ?: return defaultValue
        // Remote Config hands any value as text, whatever its kind.
        return AdPreferences.getSharedPreferences(ctx).all[key]?.toString() ?: defaultValue
    }

    @JvmStatic
    fun concat(prefix: String, number: Int, suffix: String): String = prefix + number + suffix
}
