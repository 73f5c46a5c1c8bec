// Looks a view up by id inside an inflated layout.
package unnamed

import android.view.View

object ViewFinder {
    @JvmStatic
    fun find(id: Int, root: View): View? = root.findViewById(id)

    /** The child with this id among root's children (what view binding's ViewBindings looks up). */
    @JvmStatic
    fun <T : View> findChildViewById(id: Int, root: View): T? =
        androidx.viewbinding.ViewBindings.findChildViewById(root, id)

    @JvmStatic
    fun findChild(id: Int, root: View): View? = androidx.viewbinding.ViewBindings.findChildViewById(root, id)
}
