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
    public final LinearLayout rootLayout;
    /** The top bar. */
    public final RelativeLayout topBar;
    /** The "back up now" button. */
    public final RelativeLayout backupButton;
    /** The card of reasons. */
    public final RelativeLayout reasonsCard;
    /** The card of advice. */
    public final RelativeLayout adviceCard;
    /** The back arrow. */
    public final ImageView backButton;
    /** The "learn more" link. */
    public final TextView learnMoreText;

    private DataLoseBinding(View root) {
        rootLayout = (LinearLayout) root;
        topBar = root.findViewById(R.id.data_lose_top_bar);
        backupButton = root.findViewById(R.id.data_lose_backup);
        reasonsCard = root.findViewById(R.id.data_lose_reasons);
        adviceCard = root.findViewById(R.id.data_lose_advice);
        backButton = root.findViewById(R.id.data_lose_back);
        learnMoreText = root.findViewById(R.id.data_lose_learn_more);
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
        return rootLayout;
    }
}
