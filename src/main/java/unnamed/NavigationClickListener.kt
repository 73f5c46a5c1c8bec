// Click on a toolbar's navigation icon: runs the page's back action.
package unnamed

import android.view.View
import androidx.appcompat.widget.Toolbar

class NavigationClickListener(private val action: () -> Unit, private val toolbar: Toolbar?) : View.OnClickListener {
    override fun onClick(v: View?) {
        action()
    }
}
