/*
 * Adds spacing around grid items in a RecyclerView, sizing each side from the item's column so
 * that columns keep equal width.
 */
package app.backup2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final boolean includeEdge;
    private final int spanCount;
    private final int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int spanCount = this.spanCount;
        int column = childAdapterPosition % spanCount;
        if (this.includeEdge) {
            int spacing = this.spacing;
            // With edges, for example spanCount 3 and spacing 12, columns 0, 1 and 2 get left 12,
            // 8, 4 and right 4, 8, 12, so the outer edges and the gaps are all 12.
            outRect.left = spacing - ((column * spacing) / spanCount);
            outRect.right = ((column + 1) * spacing) / spanCount;
            if (childAdapterPosition < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
            return;
        }
        int spacing = this.spacing;
        // Without edges the same grid gives left 0, 4, 8 and right 8, 4, 0, so the outer edges
        // stay flush and the gaps are 12; the first row gets no top.
        outRect.left = (column * spacing) / spanCount;
        outRect.right = spacing - (((column + 1) * spacing) / spanCount);
        if (childAdapterPosition >= spanCount) {
            outRect.top = spacing;
        }
    }
}
