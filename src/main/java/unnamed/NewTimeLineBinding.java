// View binding of activity_new_timeline (the new-UI timeline page), in the style of generated view binding.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dralavia.periodcalendar.R;

public final class NewTimeLineBinding {
    public final LinearLayout rootLayout;
    public final ImageView backButton;
    public final ImageView actionButton;
    public final ImageView searchIcon;
    public final EditText searchEdit;
    public final ImageView clearButton;
    public final ListView listView;

    private NewTimeLineBinding(LinearLayout rootLayout) {
        this.rootLayout = rootLayout;
        backButton = rootLayout.findViewById(R.id.timeline_back);
        actionButton = rootLayout.findViewById(R.id.timeline_action);
        searchIcon = rootLayout.findViewById(R.id.timeline_search_icon);
        searchEdit = rootLayout.findViewById(R.id.timeline_search_edit);
        clearButton = rootLayout.findViewById(R.id.timeline_clear);
        listView = rootLayout.findViewById(R.id.timeline_list);
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static NewTimeLineBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NewTimeLineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_new_timeline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NewTimeLineBinding bind(View root) {
        return new NewTimeLineBinding((LinearLayout) root);
    }
}
