// Unlock state of the app: reset after signing in, so the lock is asked for again from now on.
package appdata

import com.dralavia.periodcalendar.base.BaseApp

object AppLock {
    @JvmStatic
    fun reset() {
        BaseApp.lockOnResume = true
    }
}
