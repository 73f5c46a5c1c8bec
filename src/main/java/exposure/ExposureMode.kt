// Whether an item reports its exposure once, or each time it becomes visible or hidden again.
package exposure

enum class ExposureMode { Once, EveryTime }
