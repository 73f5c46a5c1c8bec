// View binding of res/layout/layout_setting_title_bar.xml (the title bar the profile setting pages include): back, title and the save tick.
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

public final class SettingTitleBar {
    public final View root;
    public final ImageView backButton;
    public final TextView titleText;
    public final ImageView actionButton;

    private SettingTitleBar(View root) {
        this.root = root;
        backButton = root.findViewById(R.id.title_bar_back);
        titleText = root.findViewById(R.id.title_bar_text);
        actionButton = root.findViewById(R.id.title_bar_action);
    }

    public View getRoot() {
        return root;
    }

    public static SettingTitleBar bind(View view) {
        return new SettingTitleBar(view);
    }
}
