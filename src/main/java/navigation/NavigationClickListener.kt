// The toolbar's back arrow: leaves the screen the way the back key does.
package navigation

import android.app.Activity
import android.view.View

class NavigationClickListener(private val activity: Activity, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
