// A view and the scroll offsets it had when a replayed touch started.
package unnamed

import android.view.View

data class ScrollState(val view: View, val scrollX: Int, val scrollY: Int)
