// Small view helpers of the new pages: hiding views, click listeners on several views, the toolbar's title view.
package unnamed

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

object ViewUtils {
    @JvmStatic
    fun hide(vararg views: View?) {
        for (view in views) view?.visibility = View.GONE
    }

    @JvmStatic
    fun setClickListener(onClick: () -> Unit, vararg views: View?) {
        for (view in views) view?.setOnClickListener { onClick() }
    }

    /** The child text view showing the toolbar's title, or null. */
    @JvmStatic
    fun getToolbarTitle(toolbar: Toolbar): TextView? {
        for (i in 0 until toolbar.childCount) {
            val child = toolbar.getChildAt(i)
            if (child is TextView && child.text == toolbar.title) return child
        }
        return null
    }

    /** Runs the action once the view has been laid out (on the next pass when a layout is pending). */
    @JvmStatic
    fun runAfterLayout(view: View, action: Runnable) {
        if (view.isLaidOut && !view.isLayoutRequested) action.run() else view.post(action)
    }

    /** The same as runAfterLayout (the V2 settings page's name). */
    @JvmStatic
    fun runWhenLaidOut(view: View, action: Runnable) = runAfterLayout(view, action)
}
