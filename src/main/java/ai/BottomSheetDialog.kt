// A bottom sheet of the app's dialogs: the caller's view is its whole content.
package ai

import android.content.Context
import android.view.View

open class BottomSheetDialog(context: Context) : com.google.android.material.bottomsheet.BottomSheetDialog(context) {

    fun setDialogView(view: View) {
        setContentView(view)
    }
}
