// Base of the account/backup settings page: a one-time skip of the lock check when returning from a sign-in or file picker, and the finish step that restores data.
package settingui

import com.dralavia.periodcalendar.BaseActivity

abstract class BaseSettingActivity : BaseActivity() {
    /** Set before leaving for a sign-in or import screen, so coming back does not ask for the password; cleared on the next resume. */
    @JvmField
    var dontCheckPwdOnce: Boolean = false

    override fun onResume() {
        if (dontCheckPwdOnce) {
            dontCheckPwd = true
        }
        super.onResume()
        if (dontCheckPwdOnce) {
            dontCheckPwdOnce = false
            dontCheckPwd = false
        }
    }

    /** Closes the page; pages that restore data override it. */
    open fun finishAndRestore() {
        finish()
    }
}
