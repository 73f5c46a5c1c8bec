// Result of the start-up account token check: true means the sign-in expired and the user must sign in again.
package unnamed

import holder.ContextHolder

class TokenVerifyCallback(val source: Int) : (Boolean) -> Unit {
    override fun invoke(expired: Boolean) {
        if (expired) {
            SettingsStore.setSignedOut(ContextHolder.context, true)
        }
    }
}
