// Parameters of a push message request: the time of the request.
package unnamed

class PushParams private constructor(val time: Long) {
    companion object {
        @JvmStatic
        fun create(): PushParams = PushParams(System.currentTimeMillis())
    }
}
