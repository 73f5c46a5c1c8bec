// View binding of activity_pill (the day's medicine list), in the style of generated view binding.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;

public final class ActivityPillBinding {
    private final LinearLayout rootView;
    public final ImageView leftButton;
    public final ImageView rightButton;
    public final RecyclerView recyclerView;
    public final LinearLayout emptyLayout;
    public final RelativeLayout addLayout;
    public final TextView addButton;
    public final LinearLayout adLayout;

    private ActivityPillBinding(LinearLayout rootView) {
        this.rootView = rootView;
        leftButton = rootView.findViewById(R.id.left_button);
        rightButton = rootView.findViewById(R.id.right_button);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        addLayout = rootView.findViewById(R.id.add_layout);
        addButton = rootView.findViewById(R.id.add_button);
        adLayout = rootView.findViewById(R.id.ad_layout);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityPillBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_pill, null, false));
    }

    public static ActivityPillBinding bind(View view) {
        return new ActivityPillBinding((LinearLayout) view);
    }
}
