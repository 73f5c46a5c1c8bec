// View binding of activity_symp_setting (the new-UI symptom list setting page), in the style of generated view binding.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;

public final class SympSettingBinding {
    public final RelativeLayout root;
    public final ImageView backButton;
    public final ImageView confirmButton;
    public final RecyclerView recyclerView;

    private SympSettingBinding(RelativeLayout root) {
        this.root = root;
        backButton = root.findViewById(R.id.symp_setting_back);
        confirmButton = root.findViewById(R.id.symp_setting_confirm);
        recyclerView = root.findViewById(R.id.symp_setting_list);
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static SympSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SympSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_symp_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SympSettingBinding bind(View root) {
        return new SympSettingBinding((RelativeLayout) root);
    }
}
