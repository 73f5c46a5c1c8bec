// Prepares the user's data before the main screen reads it: a lock key for a new install and a loaded period list.
package unnamed

import android.content.Context

object UserSetup {
    @JvmStatic
    fun apply(uid: String, context: Context) {
        if (uid.isEmpty()) {
            UserPrefs.setUid(context, UserPrefs.DEFAULT_UID)
        }
        DataRepository.getPeriods(context)
    }
}
