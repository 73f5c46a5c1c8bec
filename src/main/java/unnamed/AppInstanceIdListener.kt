// Stores the analytics app instance id when it arrives.
package unnamed

import android.content.Context
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class AppInstanceIdListener(val context: Context, val source: Int) : OnCompleteListener<String?> {
    override fun onComplete(task: Task<String?>) {
        if (task.isSuccessful) {
            UserPrefs.prefs(context).edit().putString("app_instance_id", task.result).apply()
        }
    }
}
