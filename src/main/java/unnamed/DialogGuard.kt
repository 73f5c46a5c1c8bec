// The dialog helper the luteal prediction page readies before it shows a dialog.
package unnamed

object DialogGuard {
    @JvmField
    val instance = DialogHelper
}
