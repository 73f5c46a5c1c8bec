// On each resume of the account page V2: a web sign-in that completed in the browser meanwhile is reported to the page's listener.
package syncpage

import android.app.Activity
import login.FirebaseLoginUtil
import unnamed.ResultListener

object ListenerRegistry {
    @JvmStatic
    fun getInstance(): ListenerRegistry = this

    fun register(activity: Activity, listener: ResultListener) {
        FirebaseLoginUtil.getInstance().checkLogin(activity, listener)
    }
}
