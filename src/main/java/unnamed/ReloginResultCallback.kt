// Relogin answer after the reminder step: "sign in" opens the account sync page.
package unnamed

import android.app.Activity

class ReloginResultCallback(val activity: Activity, val source: Int) : (Boolean) -> Unit {
    override fun invoke(signIn: Boolean) {
        if (signIn) {
            SettingsNav.openAccount(activity)
        }
    }
}
