// View binding of res/layout/layout_sync_account_card.xml: the signed-in account card of the sync page.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

public final class LayoutSyncAccountCardBinding {
    public final LinearLayout rootLayout;
    public final LinearLayout cardLayout;
    public final LinearLayout layoutDetail;
    public final ImageView ivAvatar;
    public final View viewInitialBg;
    public final TextView tvInitial;
    public final ImageView ivPhoto;
    public final ImageView ivLoginType;
    public final TextView tvName;
    public final TextView tvEmail;
    public final TextView tvLastSync;
    public final LinearLayout layoutSync;
    public final TextView tvSync;
    public final TextView tvChangeAccount;
    public final LinearLayout layoutLogout;
    public final TextView tvLogout;

    private LayoutSyncAccountCardBinding(View root) {
        this.rootLayout = (LinearLayout) root;
        this.cardLayout = (LinearLayout) root;
        layoutDetail = find(root, R.id.layout_detail);
        ivAvatar = find(root, R.id.iv_avatar);
        viewInitialBg = find(root, R.id.view_initial_bg);
        tvInitial = find(root, R.id.tv_initial);
        ivPhoto = find(root, R.id.iv_photo);
        ivLoginType = find(root, R.id.iv_login_type);
        tvName = find(root, R.id.tv_name);
        tvEmail = find(root, R.id.tv_email);
        tvLastSync = find(root, R.id.tv_last_sync);
        layoutSync = find(root, R.id.layout_sync);
        tvSync = find(root, R.id.tv_sync);
        tvChangeAccount = find(root, R.id.tv_change_account);
        layoutLogout = find(root, R.id.layout_logout);
        tvLogout = find(root, R.id.tv_logout);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, int id) {
        T view = (T) root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    public static LayoutSyncAccountCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutSyncAccountCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_sync_account_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutSyncAccountCardBinding bind(View root) {
        return new LayoutSyncAccountCardBinding(root);
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }
}
