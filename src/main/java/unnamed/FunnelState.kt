// The daily-log funnel's exclusion flag under the temperature screen's name (FunnelRecorder).
package unnamed

object FunnelState {
    @JvmStatic
    fun setExcluded(excluded: Boolean) = FunnelRecorder.setExcluded(excluded)
}
