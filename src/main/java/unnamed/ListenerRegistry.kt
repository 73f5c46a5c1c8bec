// Registry of the listeners that hear daily-log (flow) data merged from the watch.
package unnamed

import app.braravex.FlowDataMerger

object ListenerRegistry {
    @JvmField
    val instance = Factory()

    class Factory {
        fun get(): FlowDataMerger = FlowDataMerger.COMPANION.getInstance()
    }
}
