// Keeps a list's scroll position across a layout rebuild.
package unnamed;

import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerStateUtil {

    public static Parcelable saveRecyclerLayoutState(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        return manager != null ? manager.onSaveInstanceState() : null;
    }

    public static void restoreRecyclerLayoutState(RecyclerView recyclerView, Parcelable state) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager != null && state != null) {
            manager.onRestoreInstanceState(state);
        }
    }
}
