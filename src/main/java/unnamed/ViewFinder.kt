// Looks a view up by id inside an inflated layout.
package unnamed

import android.view.View

object ViewFinder {
    @JvmStatic
    fun find(id: Int, root: View): View? = root.findViewById(id)
}
