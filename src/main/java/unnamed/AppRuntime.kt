// Access point to the shared runtime state of the app (the same object as AppSession).
package unnamed

object AppRuntime {
    @JvmField
    val holder = Holder()

    class Holder {
        fun getState(): AppSession = AppSession.getInstance()
    }
}
