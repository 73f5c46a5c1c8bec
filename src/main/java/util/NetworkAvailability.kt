// Whether a cloud sync can start: the phone is online.
package util

import android.content.Context
import android.net.ConnectivityManager

object NetworkAvailability {
    @JvmStatic
    fun isAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }
}
