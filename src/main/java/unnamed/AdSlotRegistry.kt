// The screen's ad container as screens rebuild their layout: ad views move from the old container to the new one.
package unnamed

import android.view.ViewGroup

class AdSlotRegistry {
    fun moveAdViews(from: ViewGroup, to: ViewGroup) {
        while (from.childCount > 0) {
            val child = from.getChildAt(0)
            from.removeViewAt(0)
            to.addView(child)
        }
    }

    fun replaceAdLayout(from: ViewGroup, to: ViewGroup) = moveAdViews(from, to)

    companion object {
        private val registry = AdSlotRegistry()

        @JvmStatic
        fun getAdLayoutManager(): AdSlotRegistry = registry

        @JvmStatic
        fun current(): AdSlotRegistry = registry
    }
}
