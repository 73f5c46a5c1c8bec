// A failed partner state check: written to the log, the list stays as it is.
package handlers

class PartnerErrorHandler(private val code: Int) {
    fun onError(error: Throwable) {
        android.util.Log.w("PartnerSync", "partner status check failed ($code)", error)
    }
}
