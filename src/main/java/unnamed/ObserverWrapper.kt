// LiveData observer that hands each value on to a listener.
package unnamed

import androidx.lifecycle.Observer

class ObserverWrapper<T>(private val type: Int, private val listener: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        listener(value)
    }
}
