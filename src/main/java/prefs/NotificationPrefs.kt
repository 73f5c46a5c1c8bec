// Whether the user has the ad-free (premium) purchase; the billing stand-in answers no.
package prefs

import android.content.Context
import unnamed.AppUtils

object NotificationPrefs {
    @JvmStatic
    fun isVip(context: Context): Boolean = AppUtils.isPremium(context)
}
