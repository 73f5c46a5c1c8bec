// Tells the screen that opened a page that the page changed the data: RESULT_OK for the caller and the changed-data mark for the caches.
package result

import android.app.Activity
import android.content.Context

object ActivityResultUtils {
    @JvmStatic
    fun notifyUpdate(context: Context) {
        if (context is Activity) context.setResult(Activity.RESULT_OK)
        app.core.DateUtils.markDataChanged(context, true)
    }
}
