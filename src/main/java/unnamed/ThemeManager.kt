// The theme screen's editing session (the page that has it open and its callback), ended when the old theme page closes.
package unnamed

import android.app.Activity

object ThemeManager {

    /** One visit of the theme screen: the page it belongs to and the callback told of its changes. */
    class ThemeSession {
        private var callback: Any? = null
        private var activity: Activity? = null

        fun setCallback(callback: Any?) {
            this.callback = callback
        }

        /** Lets go of the page when it closes. */
        fun detach(activity: Activity) {
            if (this.activity === activity) {
                this.activity = null
            }
        }
    }

    private var session: ThemeSession? = null

    @JvmStatic
    fun getSession(): ThemeSession? = session

    @JvmStatic
    fun clearSession() {
        session = null
    }
}
