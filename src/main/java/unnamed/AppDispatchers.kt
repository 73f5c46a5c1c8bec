// Coroutine dispatchers of the app.
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object AppDispatchers {
    @JvmField
    val io: CoroutineDispatcher = Dispatchers.IO
}
