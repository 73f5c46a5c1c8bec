// End of a partner state check.
package callbacks

class PartnerDoneCallback(private val code: Int) {
    fun onDone() {}
}
