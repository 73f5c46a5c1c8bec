// Outcome of a Google (SDK) or web sign-in started from the sync page.
package login

interface SignInCallback {
    fun onFailure(throwableMessage: String?)
    fun onSdkFailed()
    fun onSuccess()
}
