// View binding of the native full-open ad page (layout activity_native_full_open): the ad container and the view above it.
package unnamed

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class NativeFullOpenBinding(val root: ConstraintLayout, val adContainer: View, val topViewAd: View, private val code: Int)
