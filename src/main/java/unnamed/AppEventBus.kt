// App-wide event bus: screens register listeners and hear events such as "restore finished".
package unnamed

object AppEventBus {
    @JvmField
    val holder = Holder()

    class Holder {
        private val bus = Bus()
        fun getInstance(): Bus = bus
    }

    class Bus {
        private val listeners = ArrayList<EventListener>()

        @Synchronized
        fun register(listener: EventListener) {
            if (!listeners.contains(listener)) listeners.add(listener)
        }

        @Synchronized
        fun unregister(listener: EventListener) {
            listeners.remove(listener)
        }

        fun post(event: String) {
            val copy = synchronized(this) { ArrayList(listeners) }
            for (listener in copy) listener.onEvent(event)
        }
    }

    const val RESTORE_FINISHED = "restore_finished"
}
