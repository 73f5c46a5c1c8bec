// View binding of res/layout/activity_sex_analysis.xml (the intimacy analysis), built by SexAnalysisActivity.findView from the views it looked up.
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ActivitySexAnalysisBinding {
    public final LinearLayout rootLayout;
    public final ImageView ivClose;
    public final ImageView ivEye;
    public final RecyclerView rvList;
    public final TextView tvTitle;

    public ActivitySexAnalysisBinding(LinearLayout rootLayout, ImageView ivClose, ImageView ivEye, RecyclerView rvList,
                                      TextView tvTitle) {
        this.rootLayout = rootLayout;
        this.ivClose = ivClose;
        this.ivEye = ivEye;
        this.rvList = rvList;
        this.tvTitle = tvTitle;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }
}
