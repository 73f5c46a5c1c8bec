// Access to the process-wide launch state (AppSession) under the name the first-run guide uses.
package ci

import unnamed.AppSession

object AppConfig {
    @JvmField
    val holder = Holder()

    class Holder {
        fun get(): AppSession = AppSession.getInstance()
    }
}
