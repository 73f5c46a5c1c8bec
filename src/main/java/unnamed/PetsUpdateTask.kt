// Saves a newer pets config from the remote settings and reloads the pets.
package unnamed

import android.content.Context
import kotlin.jvm.internal.Ref

class PetsUpdateTask(
    val context: Context,
    val config: Ref.ObjectRef<String>,
    val serverVersion: Int,
    val showPromote: Boolean
) : Runnable {
    override fun run() {
        AppUtils.getAppPrefs(context)?.edit()
            ?.putString("pets_config", config.element)
            ?.putBoolean("pets_promote", showPromote)
            ?.apply()
        CommonHelper.reloadPetsConfig()
        AppLog.info("pets config updated to version $serverVersion")
    }
}
