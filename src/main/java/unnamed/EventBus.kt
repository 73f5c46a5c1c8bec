// The app event bus under the name the edit screens use (the same bus as AppEventBus).
package unnamed

class EventBus private constructor() {

    fun subscribe(listener: EventListener) = AppEventBus.holder.getInstance().register(listener)

    fun unsubscribe(listener: EventListener) = AppEventBus.holder.getInstance().unregister(listener)

    fun post(event: String) = AppEventBus.holder.getInstance().post(event)

    companion object {
        private val bus = EventBus()

        fun get(): EventBus = bus
    }
}
