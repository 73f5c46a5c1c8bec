// View binding of res/layout/activity_sync_setting_v2.xml: the account and backup page (SyncSettingActivityV2), in the style of generated view binding.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

public final class ActivitySyncSettingBinding {
    /** The account card: picture, name, e-mail, last sync and the switch-account button. */
    public static final class AccountLayout {
        public final LinearLayout root;
        public final ImageView avatar;
        public final TextView nameText;
        public final TextView emailText;
        public final TextView lastSyncText;
        public final TextView switchButton;

        AccountLayout(View root) {
            this.root = (LinearLayout) root;
            avatar = root.findViewById(R.id.sync_v2_avatar);
            nameText = root.findViewById(R.id.sync_v2_name);
            emailText = root.findViewById(R.id.sync_v2_email);
            lastSyncText = root.findViewById(R.id.sync_v2_last_sync);
            switchButton = root.findViewById(R.id.sync_v2_switch);
        }
    }

    public final LinearLayout root;
    public final ImageView backButton;
    public final AccountLayout accountLayout;
    public final TextView signInButton;
    public final TextView autoBackupState;
    public final TextView syncButton;
    public final TextView backupButton;
    public final TextView restoreButton;
    public final TextView autoBackupButton;
    public final TextView dropboxButton;
    public final TextView localBackupButton;
    public final TextView helpButton;
    public final TextView signOutButton;
    public final TextView deleteButton;

    private ActivitySyncSettingBinding(View root) {
        this.root = (LinearLayout) root;
        backButton = root.findViewById(R.id.sync_v2_back);
        accountLayout = new AccountLayout(root.findViewById(R.id.sync_v2_account));
        signInButton = root.findViewById(R.id.sync_v2_sign_in);
        autoBackupState = root.findViewById(R.id.sync_v2_auto_backup_state);
        syncButton = root.findViewById(R.id.sync_v2_sync);
        backupButton = root.findViewById(R.id.sync_v2_backup);
        restoreButton = root.findViewById(R.id.sync_v2_restore);
        autoBackupButton = root.findViewById(R.id.sync_v2_auto_backup);
        dropboxButton = root.findViewById(R.id.sync_v2_dropbox);
        localBackupButton = root.findViewById(R.id.sync_v2_local_backup);
        helpButton = root.findViewById(R.id.sync_v2_help);
        signOutButton = root.findViewById(R.id.sync_v2_sign_out);
        deleteButton = root.findViewById(R.id.sync_v2_delete);
    }

    public static ActivitySyncSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySyncSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_sync_setting_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActivitySyncSettingBinding(root);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
