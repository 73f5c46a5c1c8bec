// Brings the pets up to the embedded default version: the pet art comes with the app here, so the version is recorded.
package unnamed

import android.content.Context

class DefaultPetsDownloadTask(val context: Context, val version: Int, val mode: Int) : Runnable {
    override fun run() {
        val prefs = AppUtils.getAppPrefs(context) ?: return
        if (prefs.getString("pets_config", "").isNullOrEmpty()) {
            prefs.edit().putString("pets_config", "{\"version\":$version}").apply()
        }
        CommonHelper.reloadPetsConfig()
    }
}
