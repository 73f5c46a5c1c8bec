// View binding of layout a_privacy: the root, both headers (toolbar or back button and title), and the list.
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.view.PCRootLayout;

public final class PrivacyBinding {
    public final PCRootLayout rootLayout;
    public final Toolbar toolbar;
    public final View statusBar;
    public final View headerLayout;
    public final View backButton;
    public final TextView titleText;
    public final RecyclerView recyclerView;

    public PrivacyBinding(View root) {
        rootLayout = (PCRootLayout) root;
        toolbar = root.findViewById(R.id.toolbar);
        statusBar = root.findViewById(R.id.status_bar);
        headerLayout = root.findViewById(R.id.header_layout);
        backButton = root.findViewById(R.id.back_button);
        titleText = root.findViewById(R.id.title_text);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    public View getRoot() {
        return rootLayout;
    }
}
