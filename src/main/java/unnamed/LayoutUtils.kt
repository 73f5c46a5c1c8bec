// Sizing of bottom-sheet dialogs: full width on phones, a capped width on large screens.
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

object LayoutUtils {
    /** Widest a bottom dialog may be on a large screen, in dp. */
    private const val MAX_DIALOG_WIDTH_DP = 540

    /** The dialog width limit in pixels, or -1 (MATCH_PARENT) when the screen is narrow enough to use all of it. */
    @JvmStatic
    fun maxDialogWidth(screenWidthPx: Int, context: Context): Int {
        val max = (MAX_DIALOG_WIDTH_DP * context.resources.displayMetrics.density).toInt()
        return if (screenWidthPx > max) max else -1
    }

    /** Makes the enclosing bottom sheet transparent and opens it fully, so the content's own shape shows. */
    @JvmStatic
    fun setupBottomSheet(sheet: View, content: View, context: Context) {
        sheet.setBackgroundColor(Color.TRANSPARENT)
        val params = sheet.layoutParams
        if (params is CoordinatorLayout.LayoutParams && params.behavior is BottomSheetBehavior<*>) {
            val behavior = params.behavior as BottomSheetBehavior<*>
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
