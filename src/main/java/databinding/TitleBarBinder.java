// View binding of res/layout/activity_sync_list.xml: the old-UI sync page, a title bar over the settings list.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dralavia.periodcalendar.R;

public final class TitleBarBinder {
    public final RelativeLayout root;
    public final LinearLayout titleBar;
    public final ListView settingList;

    private TitleBarBinder(View root) {
        this.root = (RelativeLayout) root;
        titleBar = root.findViewById(R.id.title_bar);
        settingList = root.findViewById(R.id.setting_list);
    }

    public static TitleBarBinder inflate(LayoutInflater inflater) {
        return new TitleBarBinder(inflater.inflate(R.layout.activity_sync_list, null, false));
    }

    public RelativeLayout getRoot() {
        return root;
    }
}
