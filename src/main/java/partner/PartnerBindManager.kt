// Hands partner binding events (e.g. "partner_bind_success") to the screen listening for them.
package partner

object PartnerBindManager {
    interface PartnerBindListener {
        fun onEvent(s: String?)
    }

    @JvmStatic
    var listener: PartnerBindListener? = null

    /** Called by the partner screens when a binding step ends. */
    @JvmStatic
    fun notifyEvent(event: String?) {
        listener?.onEvent(event)
    }
}
