// Stores the FCM token of this device when it arrives.
package unnamed

import android.content.Context
import com.google.android.gms.tasks.OnSuccessListener

class FcmTokenSuccessListener(val context: Context, val source: Int) : OnSuccessListener<String> {
    override fun onSuccess(token: String?) {
        context.getSharedPreferences("FCM", Context.MODE_PRIVATE).edit().putString("fcm_token", token).apply()
    }
}
