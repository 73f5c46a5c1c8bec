// Builder of the confirm dialogs (delete account, reset app) whose content view the page sets itself.
package dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

class ResetDialogBuilder(context: Context) : AlertDialog.Builder(context)
