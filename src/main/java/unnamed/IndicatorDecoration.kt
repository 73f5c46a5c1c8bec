// Even gaps between the page dots of a one-row grid: half a gap on each inner side.
package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class IndicatorDecoration(private val count: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position > 0) spacing / 2 else 0
        outRect.right = if (position in 0 until count - 1) spacing / 2 else 0
    }
}
