// The session state of a user who has not signed in.
package unnamed

class GuestState private constructor() {
    companion object {
        @JvmField
        val instance = GuestState()
    }
}
