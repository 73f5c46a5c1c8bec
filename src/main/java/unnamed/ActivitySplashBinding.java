// View binding of res/layout/activity_splash.xml: the root and the two background images.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralavia.periodcalendar.R;

public final class ActivitySplashBinding {
    public final RelativeLayout rootView;
    public final ImageView ivBgBottom;
    public final ImageView ivBgTop;

    public ActivitySplashBinding(RelativeLayout rootView, ImageView ivBgBottom, ImageView ivBgTop) {
        this.rootView = rootView;
        this.ivBgBottom = ivBgBottom;
        this.ivBgTop = ivBgTop;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySplashBinding bind(View rootView) {
        int id = R.id.iv_bg_bottom;
        ImageView ivBgBottom = rootView.findViewById(id);
        if (ivBgBottom != null) {
            id = R.id.iv_bg_top;
            ImageView ivBgTop = rootView.findViewById(id);
            if (ivBgTop != null) {
                return new ActivitySplashBinding((RelativeLayout) rootView, ivBgBottom, ivBgTop);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
