// In-app notice that stored data changed from outside the open screen (e.g. data merged from the watch); registered screens reload.
package unnamed

class EventCenter private constructor() {

    /** A screen that reloads its data when told. */
    interface Listener {
        fun onDataChanged()
    }

    private val listeners = java.util.concurrent.CopyOnWriteArrayList<Any>()

    fun register(listener: Any) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unregister(listener: Any) {
        listeners.remove(listener)
    }

    /** Tells every registered screen that data changed. */
    fun post() {
        for (listener in listeners) {
            (listener as? Listener)?.onDataChanged()
        }
    }

    companion object {
        private val instance = EventCenter()

        @JvmStatic
        fun getInstance(): EventCenter = instance
    }

    /** A screen that takes events carrying data (e.g. a WeightChangedEvent). */
    interface EventListener {
        fun onEvent(event: Any)
    }

    /** Hands the event to every registered EventListener. */
    fun post(event: Any) {
        for (listener in listeners) {
            (listener as? EventListener)?.onEvent(event)
        }
    }
}
