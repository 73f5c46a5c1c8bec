// Signed-in state of the cloud account.
package unnamed

import android.content.Context

object AccountUtils {
    @JvmStatic
    fun isSignedIn(context: Context): Boolean = AccountHelper.isSignedIn(context)
}
