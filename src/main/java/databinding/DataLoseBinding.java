// View binding of res/layout/activity_data_lose.xml (the "why data can get lost" page), with the field names its page uses.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

public final class DataLoseBinding {
    /** The page. */
    public final LinearLayout e;
    /** The top bar. */
    public final RelativeLayout g;
    /** The "back up now" button. */
    public final RelativeLayout f;
    /** The card of reasons. */
    public final RelativeLayout c_3;
    /** The card of advice. */
    public final RelativeLayout b;
    /** The back arrow. */
    public final ImageView h;
    /** The "learn more" link. */
    public final TextView d;

    private DataLoseBinding(View root) {
        e = (LinearLayout) root;
        g = root.findViewById(R.id.data_lose_top_bar);
        f = root.findViewById(R.id.data_lose_backup);
        c_3 = root.findViewById(R.id.data_lose_reasons);
        b = root.findViewById(R.id.data_lose_advice);
        h = root.findViewById(R.id.data_lose_back);
        d = root.findViewById(R.id.data_lose_learn_more);
    }

    public static DataLoseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DataLoseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_data_lose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DataLoseBinding(root);
    }

    public LinearLayout getRoot() {
        return e;
    }
}
