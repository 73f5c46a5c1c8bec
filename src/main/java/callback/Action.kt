// A deferred step handed to dialogs and click guards; its result is unused by the callers.
package callback

interface Action {
    fun invoke(): Any?
}
