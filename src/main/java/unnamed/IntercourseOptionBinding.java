// View binding of layout a_intercourse_option (the intimacy section options page): the root, the toolbar and the option list.
package unnamed;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.view.PCRootLayout;

public final class IntercourseOptionBinding {
    public final PCRootLayout rootLayout;
    public final Toolbar toolbar;
    public final RecyclerView recyclerView;

    public IntercourseOptionBinding(View root) {
        rootLayout = (PCRootLayout) root;
        toolbar = root.findViewById(R.id.toolbar);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    public View getRoot() {
        return rootLayout;
    }
}
