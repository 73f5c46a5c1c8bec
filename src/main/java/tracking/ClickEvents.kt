// Names of the sign-in click events of the backup/sync page.
package tracking

object ClickEvents {
    const val SignIn = "signin"

    object Extra {
        const val LOGIN = "login"
    }
}
