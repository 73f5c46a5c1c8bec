// A coroutine dispatcher of the app.
package unnamed

import kotlinx.coroutines.CoroutineDispatcher

class AppDispatcher(val dispatcher: CoroutineDispatcher)
