/*
 * RecyclerView decoration that gives every item the same fixed left, top, right and bottom insets,
 * in pixels as passed in.
 */
package app.backup2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public SpacingItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    // Default-arguments constructor: every bit set in defaultsMask replaces the matching value with 0
    public SpacingItemDecoration(int left, int top, int right, int bottom, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // For example, mask 5 (bits 1 and 4) zeroes left and right and keeps top and bottom; the
        // marker argument is not read.
        this((defaultsMask & 1) != 0 ? 0 : left, (defaultsMask & 2) != 0 ? 0 : top, (defaultsMask & 4) != 0 ? 0 : right, (defaultsMask & 8) != 0 ? 0 : bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // checkNotNullParameter throws if any argument is null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outRect, "outRect");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(state, "state");
        // The super call sets outRect to zero first, and the four fields then overwrite every
        // side.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = this.left;
        outRect.top = this.top;
        outRect.right = this.right;
        outRect.bottom = this.bottom;
    }
}
