// A short toast on a screen held weakly (com.dralavia.periodcalendar.utils.ToastHelper shows it).
package on

import android.content.Context
import java.lang.ref.WeakReference

object ToastHelper {
    @JvmStatic
    fun show(context: WeakReference<Context>, message: String) {
        com.dralavia.periodcalendar.utils.ToastHelper.show(context, message, "partner")
    }
}
