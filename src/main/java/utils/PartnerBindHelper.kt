// Toolbar and view helpers of the old settings screens.
package utils

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

object PartnerBindHelper {
    /** With a partner bound on this device, calls back (null: nothing to do). */
    @JvmStatic
    fun checkPartnerBind(activity: android.app.Activity, callback: (() -> Unit)?) {
        if (settings.AppSettings.databaseUtils.getPartners(activity, "", true).isNotEmpty()) {
            callback?.invoke()
        }
    }

    /** The toolbar's title view, the TextView showing its title; null before a title is set. */
    @JvmStatic
    fun findTitleView(toolbar: Toolbar): TextView? {
        for (i in 0 until toolbar.childCount) {
            val child = toolbar.getChildAt(i)
            if (child is TextView && child.text == toolbar.title) return child
        }
        return null
    }

    @JvmStatic
    fun setNavigationClick(toolbar: Toolbar, listener: View.OnClickListener) {
        toolbar.setNavigationOnClickListener(listener)
    }

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }
}
