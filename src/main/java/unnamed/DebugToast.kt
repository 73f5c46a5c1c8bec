// Shows a short toast on debug builds, only while the activity is still alive.
package unnamed

import android.app.Activity
import android.widget.Toast
import java.lang.ref.WeakReference

object DebugToast {
    @JvmStatic
    fun show(ref: WeakReference<out Activity>, message: String) {
        val activity = ref.get() ?: return
        if (!activity.isFinishing) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }
}
