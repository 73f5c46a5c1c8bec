// Rate answer from the partner start-up branch: clears the shared dialog flag.
package unnamed

class RateResultCallback(val source: Int) : (Int) -> Unit {
    override fun invoke(rating: Int) {
        AppSession.getInstance().setDialogShowing(false)
        EventLogger.logEvent(null, "rate", "stars_partner", rating.toString())
    }
}
