// The rounded background of the app's dialogs.
package util

import android.content.Context
import android.graphics.drawable.Drawable

object DialogUtils {
    @JvmStatic fun getBackground(context: Context): Drawable? = unnamed.ViewClickBinder.getDialogBackground(context)
}
