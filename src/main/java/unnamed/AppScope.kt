// Coroutine scope that lives as long as the app process.
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

object AppScope {
    @JvmField
    val instance: CoroutineScope = CoroutineScope(SupervisorJob())
}
