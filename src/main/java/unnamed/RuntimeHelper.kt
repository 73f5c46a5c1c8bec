// Runtime switches of this process: ad-free state, safe mode, new coroutine scopes.
package unnamed

import android.content.Context
import com.dralavia.periodcalendar.base.BaseApp
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

object RuntimeHelper {
    @JvmStatic
    fun isAdFree(context: Context): Boolean = BaseApp.adFree

    /** Safe mode skips optional background work after a crash at start-up. */
    @JvmStatic
    fun isSafeMode(context: Context): Boolean = UserPrefs.prefs(context).getBoolean("safe_mode", false)

    @JvmStatic
    fun createScope(context: CoroutineContext): CoroutineScope = CoroutineScope(SupervisorJob() + context)
}
