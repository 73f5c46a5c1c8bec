// The cycle prediction page is closing after a change: the cached periods and predictions are read again.
package om

import android.app.Activity

object ActivityResultUtils {
    /** State of a download a page waits on (Loading while it runs). */
    sealed class Result {
        object Loading : Result()
    }

    @JvmStatic
    fun finish(activity: Activity, recreate: Boolean, dataChanged: Boolean, quiet: Boolean, extra: Any?) =
        unnamed.ActivityNavigator.refreshData(activity, recreate, dataChanged, quiet, extra, 0)
}
