// Where the partner screen was opened from, for its events.
package unnamed

object PartnerStats {
    @JvmField
    var source: String = ""
}
