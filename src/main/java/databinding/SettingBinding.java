// View binding of res/layout/activity_setting_main.xml: the settings list under its top bar.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;

public final class SettingBinding {
    public final RelativeLayout root;
    public final ImageView backButton;
    public final TextView titleView;
    public final TextView adFreeBadge;
    public final ImageView forumButton;
    public final RecyclerView recyclerView;

    private SettingBinding(View root) {
        this.root = (RelativeLayout) root;
        backButton = find(root, R.id.iv_back);
        titleView = find(root, R.id.tv_title);
        adFreeBadge = find(root, R.id.tv_ad_free);
        forumButton = find(root, R.id.iv_forum);
        recyclerView = find(root, R.id.recycler_view);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return (T) view;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static SettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_setting_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SettingBinding(root);
    }
}
