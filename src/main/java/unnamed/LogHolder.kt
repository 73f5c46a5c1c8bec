// Where the daily log screen was opened from (notification kind), for its events.
package unnamed

object LogHolder {
    @JvmField
    var source: String = ""
}
