// Feature switches of the settings list, read from the remote config values kept on the phone.
package config

import android.content.Context
import app.handler.MainHandler
import unnamed.RemoteConfig

object RemoteFlags {
    private fun flag(key: String, default: Boolean): Boolean {
        val value = RemoteConfig.getInstance(MainHandler.getContext()).getString(key, "")
        return if (value.isEmpty()) default else value == "1" || value.equals("true", ignoreCase = true)
    }
    @JvmStatic fun useNewPregnancySettings(): Boolean = flag("pc_new_pregnancy_settings", true)
    @JvmStatic fun showAiCard(): Boolean = flag("pc_show_ai_card", false)
    @JvmStatic fun showIapCard(): Boolean = flag("pc_show_iap_card", true)
    @JvmStatic fun showKeepAlive(): Boolean = flag("pc_show_keep_alive", true)
    @JvmStatic fun showRate(context: Context): Boolean =
        RemoteConfig.getInstance(context).getString("pc_show_rate", "1") != "0"
}
