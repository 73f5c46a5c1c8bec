// Keeps a corner view (e.g. the debug badge) its margin away from the navigation bar: the bottom and end margins grow by the system bar insets.
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class ViewInsetsListener(private val target: View, private val baseMargin: Int, private val code: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val params = target.layoutParams as? ViewGroup.MarginLayoutParams
        if (params != null) {
            params.bottomMargin = baseMargin + bars.bottom
            params.marginEnd = baseMargin + if (target.layoutDirection == View.LAYOUT_DIRECTION_RTL) bars.left else bars.right
            target.layoutParams = params
        }
        return insets
    }
}
