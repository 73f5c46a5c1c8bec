// Logs a failed FCM token request.
package unnamed

import android.content.Context
import com.google.android.gms.tasks.OnFailureListener

class FcmTokenFailureListener(val context: Context) : OnFailureListener {
    override fun onFailure(e: Exception) {
        AppLog.error("fcm token: $e")
    }
}
