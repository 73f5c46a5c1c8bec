// View binding of activity_mood_setting (the new-UI mood list setting page), in the style of generated view binding.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;

public final class MoodSettingBinding {
    public final RelativeLayout root;
    public final ImageView backButton;
    public final ImageView saveButton;
    public final RecyclerView recyclerView;

    private MoodSettingBinding(RelativeLayout root) {
        this.root = root;
        backButton = root.findViewById(R.id.mood_setting_back);
        saveButton = root.findViewById(R.id.mood_setting_save);
        recyclerView = root.findViewById(R.id.mood_setting_list);
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static MoodSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MoodSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_mood_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MoodSettingBinding bind(View root) {
        return new MoodSettingBinding((RelativeLayout) root);
    }
}
