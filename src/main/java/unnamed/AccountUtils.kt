// Signed-in state of the cloud account.
package unnamed

import android.content.Context

object AccountUtils {
    @JvmStatic
    fun isSignedIn(context: Context): Boolean = AccountHelper.isSignedIn(context)

    /** The user still has the name the app gave it (not one the user chose). */
    @JvmStatic
    fun isDefaultUserName(context: Context, username: String?): Boolean = util.AccountUtils.isGeneratedUsername(context, username)

    /** In-app purchases can be offered (the store stand-in answers; purchases stay unpaid). */
    @JvmStatic
    fun isIapAvailable(context: Context): Boolean = config.RemoteFlags.showIapCard()
}
