// The session state of a signed-in user.
package unnamed

class SignedInState private constructor() {
    companion object {
        @JvmField
        val instance = SignedInState()
    }
}
