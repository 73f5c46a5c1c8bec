// Observable value (LiveData) that screens use to publish state to their observers.
package unnamed

import androidx.lifecycle.MutableLiveData

class ObservableValue : MutableLiveData<Any?> {
    constructor() : super()
    constructor(initial: Any?) : super(initial)

    /** Sets the value on the main thread and notifies observers. */
    fun update(value: Any?) {
        setValue(value)
    }
}
