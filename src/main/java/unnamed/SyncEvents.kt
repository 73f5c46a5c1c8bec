// Source of "cloud or partner sync finished" events: screens that show synced records subscribe and reload on a post.
package unnamed

class SyncEvents private constructor() {

    private val listeners = ArrayList<SyncListener>()

    @Synchronized
    fun subscribe(listener: SyncListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    @Synchronized
    fun unsubscribe(listener: SyncListener) {
        listeners.remove(listener)
    }

    fun post() {
        val copy = synchronized(this) { ArrayList(listeners) }
        for (listener in copy) listener.onSynced()
    }

    companion object {
        private val events = SyncEvents()

        fun get(): SyncEvents = events
    }
}
