// Spacing of a one-row list: each item gets the left, top and right gaps; the first and last get the edge gap on the outer side.
package utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val edge: Int,
    private val type: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        outRect.left = if (position == 0) edge else left
        outRect.top = top
        outRect.right = if (position == count - 1) edge else right
    }
}
