// Views whose window-insets listener was set through ViewCompatHelper (weakly held).
package unnamed

import android.view.View
import java.util.WeakHashMap

object ViewTagMap {
    @JvmField
    val views: WeakHashMap<View, Any> = WeakHashMap()
}
