// Whether a Dropbox account is linked to the app.
package unnamed

import android.app.Activity

class DropboxChecker(val activity: Activity, val source: Int) {
    fun isLinked(): Boolean = !DataRepository.getDropboxPrefs(activity)?.getString("access_token", null).isNullOrEmpty()
}
