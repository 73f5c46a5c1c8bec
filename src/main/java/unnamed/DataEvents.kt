// Source of "the user's records changed" events: screens that list records subscribe and reload on a post.
package unnamed

class DataEvents private constructor() {

    private val listeners = ArrayList<DataListener>()

    @Synchronized
    fun subscribe(listener: DataListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    @Synchronized
    fun unsubscribe(listener: DataListener) {
        listeners.remove(listener)
    }

    fun post() {
        val copy = synchronized(this) { ArrayList(listeners) }
        for (listener in copy) listener.onDataChanged()
    }

    companion object {
        private val events = DataEvents()

        fun get(): DataEvents = events
    }
}
