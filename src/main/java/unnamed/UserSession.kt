// Session of the app user after a restore: whether the main screen must load the user again, and the queues of pending cloud transfers.
package unnamed

class UserSession private constructor() {
    /** The main screen loads the current user again (cleared when a restore opens it for a known user). */
    @JvmField
    var needLoad: Boolean = true

    private val uploadQueue = ArrayList<Any>()
    private val downloadQueue = ArrayList<Any>()

    fun getUploadQueue(): MutableList<Any> = uploadQueue

    fun getDownloadQueue(): MutableList<Any> = downloadQueue

    companion object {
        private val session = UserSession()

        @JvmStatic
        fun getInstance(): UserSession = session
    }
}
