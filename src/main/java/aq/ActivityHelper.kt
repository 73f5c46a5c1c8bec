// Tells the screens that a setting changed (the cycle prediction page after a save).
package aq

import android.content.Context

object ActivityHelper {
    @JvmStatic
    fun refresh(context: Context) = unnamed.ActivityUtil.notifySettingsChanged(context)
}
