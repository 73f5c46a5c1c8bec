// Answer to the sign-out question of the sync page.
package tipdialog

interface SignOutCallback {
    fun cancel()
    fun confirm()
}
