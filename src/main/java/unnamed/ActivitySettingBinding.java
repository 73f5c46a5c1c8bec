// View binding of res/layout/activity_setting_list.xml: a top bar with back button and title over a list.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;

public final class ActivitySettingBinding {
    public final RelativeLayout root;
    public final ImageView backButton;
    public final TextView titleView;
    public final RecyclerView recyclerView;

    private ActivitySettingBinding(RelativeLayout root, ImageView backButton, TextView titleView, RecyclerView recyclerView) {
        this.root = root;
        this.backButton = backButton;
        this.titleView = titleView;
        this.recyclerView = recyclerView;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static ActivitySettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_setting_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySettingBinding bind(View rootView) {
        int id = R.id.iv_back;
        ImageView backButton = rootView.findViewById(id);
        if (backButton != null) {
            id = R.id.tv_title;
            TextView titleView = rootView.findViewById(id);
            if (titleView != null) {
                id = R.id.recycler_view;
                RecyclerView recyclerView = rootView.findViewById(id);
                if (recyclerView != null) {
                    return new ActivitySettingBinding((RelativeLayout) rootView, backButton, titleView, recyclerView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
