// Update-server settings and the controller that asks the push server for pending messages.
package unnamed

import android.content.Context

object ConfigHelper {

    private val controller = PushController()

    @JvmStatic
    fun getPushController(): PushController = controller

    /** Writes the default update-server address; AdActivity then points it at this machine. */
    @JvmStatic
    fun initServerUrl(context: Context) {
        DeviceConfig.getUpdatePrefs(context).edit().putString("server_url", "127.0.0.1").apply()
    }

    class PushController {
        var lastRequest: PushParams? = null
            private set

        /** Records the request; messages come in through FCM, which calls no server here. */
        fun requestMessages(context: Context, params: PushParams, atStart: Boolean) {
            lastRequest = params
            AppLog.info("push messages requested at ${params.time}, start=$atStart")
        }
    }
}
