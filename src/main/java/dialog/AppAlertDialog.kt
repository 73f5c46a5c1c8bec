// Alert dialogs of the app's account pages (AppCompat alert dialog).
package dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

object AppAlertDialog {
    open class Builder(context: Context) : AlertDialog.Builder(context)
}
