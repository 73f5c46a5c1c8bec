// View binding of activity_delete_pill: a title bar with back and delete icons over a list, in the style of generated view binding.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;

public final class TitleBarBinder {
    public final LinearLayout root;
    public final ImageView ivBack;
    public final ImageView ivDelete;
    public final RecyclerView recyclerView;

    private TitleBarBinder(LinearLayout root) {
        this.root = root;
        ivBack = root.findViewById(R.id.iv_back);
        ivDelete = root.findViewById(R.id.iv_delete);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static TitleBarBinder inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_delete_pill, null, false));
    }

    public static TitleBarBinder bind(View v) {
        return new TitleBarBinder((LinearLayout) v);
    }
}
