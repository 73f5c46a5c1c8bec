// A value computed on its first read (the feedback screen's views, adapters and settings).
package unnamed

class LazyValue(private val initializer: () -> Any?) {
    private var computed = false
    private var cached: Any? = null

    val value: Any?
        get() {
            if (!computed) {
                cached = initializer()
                computed = true
            }
            return cached
        }
}
