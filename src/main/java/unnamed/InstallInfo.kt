// Facts about this installation: first install, first day, store channel.
package unnamed

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

object InstallInfo {
    /** Set once the install facts have been read in this process. */
    @JvmField
    val initFlag = AtomicBoolean(false)

    @JvmStatic
    fun isNewInstall(context: Context): Boolean {
        initFlag.set(true)
        return UserInfo.isNewInstall(context)
    }

    @JvmStatic
    fun isFirstDay(context: Context): Boolean = UserInfo.isFirstDay(context)

    /** The store channel label of the install, null when the installer is unknown. */
    @JvmStatic
    fun getChannel(context: Context): String? = try {
        @Suppress("DEPRECATION")
        context.packageManager.getInstallerPackageName(context.packageName)
    } catch (e: Exception) {
        null
    }
}
