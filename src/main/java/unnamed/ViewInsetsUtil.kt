// Window-inset listeners of views.
package unnamed

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat

object ViewInsetsUtil {
    @JvmStatic
    fun setInsetsListener(view: View?, listener: OnApplyWindowInsetsListener) {
        if (view != null) ViewCompat.setOnApplyWindowInsetsListener(view, listener)
    }
}
