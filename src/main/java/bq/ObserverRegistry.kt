// Listeners told when the app's data changed elsewhere (an app event such as a finished restore), e.g. the first-run guide.
package bq

import unnamed.AppEventBus
import unnamed.EventListener
import java.util.concurrent.atomic.AtomicReference

class ObserverRegistry {

    interface Listener {
        fun onUpdate()
    }

    private val listeners = ArrayList<Listener>()
    private val busListener = EventListener(this)

    @Synchronized
    fun register(listener: Listener) {
        if (listeners.isEmpty()) {
            AppEventBus.holder.getInstance().register(busListener)
        }
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    @Synchronized
    fun unregister(listener: Listener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            AppEventBus.holder.getInstance().unregister(busListener)
        }
    }

    /** Called for each app event. */
    fun notifyListeners() {
        val copy = synchronized(this) { ArrayList(listeners) }
        for (listener in copy) listener.onUpdate()
    }

    companion object {
        @JvmField
        val instance = AtomicReference(ObserverRegistry())
    }
}
