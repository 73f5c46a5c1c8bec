// Settings of the text-to-speech guide: whether its skip button shows, and where its events go.
package tts

class TTSConfig private constructor() {
    /** Shows the guide's "next step" button (for testing the steps by hand). */
    var showSwitchButton = false

    /** Receives the guide's events; none by default. */
    var eventListener: ((String, String) -> Unit)? = null

    fun logEvent(page: String, action: String) {
        eventListener?.invoke(page, action)
        com.dralavia.periodcalendar.utils.AnalyticsTracker.trackEvent(unnamed.AppContextHolder.get(), page, action, "")
    }

    companion object {
        private val instance = TTSConfig()

        @JvmStatic
        fun getInstance(): TTSConfig = instance
    }
}
