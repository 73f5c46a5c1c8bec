// The app's main-thread dispatcher.
package unnamed

import kotlinx.coroutines.Dispatchers

object DispatcherHolder {
    @JvmField
    val main = AppDispatcher(Dispatchers.Main)

    @JvmField
    val defaultDispatcher: kotlinx.coroutines.CoroutineDispatcher = Dispatchers.Default
}
