// Keeps a screen's content at a readable width on wide windows: pads the view's sides so the content is at most 600dp wide, again after each size change reported through the listener.
package unnamed

import android.view.View

class AdaptiveLayoutHelper(
    val view: View,
    listener: Function1<Function1<Int, Unit>, Unit>
) {
    private val baseLeft = view.paddingLeft
    private val baseRight = view.paddingRight

    init {
        apply(view.resources.configuration.screenWidthDp)
        listener.invoke { widthDp -> apply(widthDp) }
    }

    fun apply(widthDp: Int) {
        val density = view.resources.displayMetrics.density
        val extra = if (widthDp > MAX_CONTENT_DP) ((widthDp - MAX_CONTENT_DP) * density / 2).toInt() else 0
        view.setPadding(baseLeft + extra, view.paddingTop, baseRight + extra, view.paddingBottom)
        view.requestLayout()
    }

    companion object {
        const val MAX_CONTENT_DP = 600
    }
}
