// Remote settings: values fetched for this app are kept in the "RemoteConfig" preferences; a missing key gives the default.
package unnamed

import android.content.Context
import android.content.SharedPreferences

class RemoteConfig private constructor(private val prefs: SharedPreferences?) {

    fun getString(key: String, default: String): String = prefs?.getString(key, default) ?: default

    fun putString(key: String, value: String) {
        prefs?.edit()?.putString(key, value)?.apply()
    }

    companion object {
        private var instance: RemoteConfig? = null

        @JvmStatic
        fun getInstance(context: Context?): RemoteConfig {
            val current = instance
            if (current?.prefs != null) return current
            val ctx = context ?: holder.ContextHolder.context
            val created = RemoteConfig(ctx?.getSharedPreferences("RemoteConfig", Context.MODE_PRIVATE))
            instance = created
            return created
        }
    }
}
