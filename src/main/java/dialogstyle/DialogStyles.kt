// Looks of the partner confirm dialogs (PartnerDialogBuilder.show).
package dialogstyle

enum class DialogStyles {
    DEFAULT
}
