// Keeps the account, sync and guest states of this start and the deep-link launch mark.
package unnamed

object SessionManager {
    @JvmStatic
    var accountState: Any? = null
        private set
    @JvmStatic
    var syncState: Any? = null
        private set
    @JvmStatic
    var guestState: Any? = null
        private set
    @JvmStatic
    var deepLinkLaunch = false
        private set

    @JvmStatic
    fun markDeepLinkLaunch() {
        deepLinkLaunch = true
    }

    @JvmStatic
    fun setAccountState(state: Any?) {
        accountState = state
    }

    @JvmStatic
    fun setSyncState(state: Any?) {
        syncState = state
    }

    @JvmStatic
    fun resetGuestState() {
        guestState = null
    }

    @JvmStatic
    fun setGuestState(state: Any?) {
        guestState = state
    }
}
