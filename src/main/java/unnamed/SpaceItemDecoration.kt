// Spacing of a list's rows: left and right margin, a gap between rows, and space after the last row.
package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(private val horizontal: Int, private val vertical: Int, private val bottom: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        outRect.left = horizontal
        outRect.right = horizontal
        outRect.top = if (position == 0) vertical else 0
        outRect.bottom = if (position == count - 1) bottom else vertical
    }
}
