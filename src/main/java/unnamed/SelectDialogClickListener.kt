// A row of the feedback screen's photo-source dialog: 0 camera, 1 gallery, 2 cancel, 3 delete.
package unnamed

import android.view.View

class SelectDialogClickListener(private val dialog: SelectDialog, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.select(which)
    }
}
