// Leaves partner mode on the live tab screen before the user's own cycle is shown again.
package unnamed

import android.app.Activity
import kotlinx.coroutines.CoroutineScope

fun BackMyCycleAction(tabActivity: Activity?, extra: Any?, code: Int): suspend CoroutineScope.() -> Unit = {
    tabActivity?.let { AppHelper.setPartnerMode(it, false) }
}
