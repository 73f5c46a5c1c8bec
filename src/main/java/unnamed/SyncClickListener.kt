// A button of the account page V2; the index tells the click controller which one.
package unnamed

import android.view.View

class SyncClickListener(private val controller: SyncClickController, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        controller.onClick(index)
    }
}
