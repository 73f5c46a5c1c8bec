// Bottom dialog of the feedback screen for picking a photo source; a choice closes it and goes to its action.
package unnamed

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.alpha.activity.FeedbackActivity

class SelectDialog(activity: FeedbackActivity, private val action: PhotoSourceAction) :
    Dialog(activity, FeedbackActivity.bottomDialogStyle) {

    fun setDialogView(view: View) {
        setContentView(view)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun select(which: Int) {
        dismiss()
        action.onSelect(which)
    }
}
