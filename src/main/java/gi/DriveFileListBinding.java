// View binding of the new-UI Drive backup list page (layout activity_drive_file_list).
package gi;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dralavia.periodcalendar.R;

public final class DriveFileListBinding {
    private final RelativeLayout rootView;
    public final ImageView ivClose;
    public final ListView lvList;

    private DriveFileListBinding(RelativeLayout rootView, ImageView ivClose, ListView lvList) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.lvList = lvList;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static DriveFileListBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_drive_file_list, null, false));
    }

    public static DriveFileListBinding bind(View view) {
        return new DriveFileListBinding((RelativeLayout) view,
                (ImageView) view.findViewById(R.id.iv_close),
                (ListView) view.findViewById(R.id.lv_list));
    }
}
