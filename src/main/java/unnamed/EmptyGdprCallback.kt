// Consent answer in partner mode: nothing follows it.
package unnamed

class EmptyGdprCallback(val source: Int) : (Boolean) -> Unit {
    override fun invoke(accepted: Boolean) {}
}
