// View binding of res/layout/activity_my_baby_born.xml: a top bar with back button and title over the page text.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

public final class ActivityBinding {
    public final RelativeLayout root;
    public final ImageView backButton;
    public final TextView titleText;

    private ActivityBinding(RelativeLayout root, ImageView backButton, TextView titleText) {
        this.root = root;
        this.backButton = backButton;
        this.titleText = titleText;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static ActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_my_baby_born, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityBinding bind(View rootView) {
        int id = R.id.iv_back;
        ImageView backButton = rootView.findViewById(id);
        if (backButton != null) {
            id = R.id.tv_title;
            TextView titleText = rootView.findViewById(id);
            if (titleText != null) {
                return new ActivityBinding((RelativeLayout) rootView, backButton, titleText);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
