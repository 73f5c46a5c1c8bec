// In-app notice that a setting (e.g. a unit) changed; open screens that registered follow it.
package unnamed

class SettingsEventBus private constructor() {

    interface Listener {
        fun onSettingsChanged()
    }

    private val listeners = java.util.concurrent.CopyOnWriteArrayList<Listener>()

    fun register(listener: Listener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unregister(listener: Listener) {
        listeners.remove(listener)
    }

    fun post() {
        for (listener in listeners) listener.onSettingsChanged()
    }

    companion object {
        private val instance = SettingsEventBus()

        @JvmStatic
        fun getInstance(): SettingsEventBus = instance
    }
}
