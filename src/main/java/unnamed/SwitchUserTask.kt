// Switches the app to another local user, reloads the data and restarts the app.
package unnamed

import android.app.Activity

class SwitchUserTask(val activity: Activity, val uid: Int, val extra: Any?, val mode: Int) : Runnable {
    override fun run() {
        UserPrefs.setUserId(uid, activity)
        DataRepository.reloadData(activity)
        MainThread.post(Runnable { AppHelper.restartApp(activity, true) })
    }
}
