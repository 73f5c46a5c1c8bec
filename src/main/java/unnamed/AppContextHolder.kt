// The application context that BaseApp stores in ContextHolder.
package unnamed

import android.content.Context
import holder.ContextHolder

object AppContextHolder {
    @JvmStatic
    fun get(): Context = ContextHolder.context
}
