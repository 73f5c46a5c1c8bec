// View binding of res/layout/activity_sync_setting.xml: the account, backup and sync page (SyncSettingActivity).
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dralavia.periodcalendar.R;

public final class ActivitySyncSettingBinding {
    public final LinearLayout rootLayout;
    public final ImageView ivBack;
    public final LinearLayout layoutAccount;
    public final LinearLayout layoutAccountInfo;
    public final ImageView ivAvatar;
    public final ImageView ivDefaultAvatar;
    public final ImageView ivLoginType;
    public final View viewNotLoginBadge;
    public final TextView tvUsername;
    public final TextView tvAccountEmail;
    public final TextView tvLastSync;
    public final LinearLayout layoutAccountAction;
    public final TextView tvLogin;
    public final LinearLayout layoutNotLoginTip;
    public final LinearLayout layoutMultiUser;
    public final ImageView ivUserAvatarFirst;
    public final ImageView ivUserAvatarSecond;
    public final LinearLayout layoutEditName;
    public final TextView tvRename;
    public final LinearLayout layoutSwitchProfile;
    public final TextView tvChangeAccountTip;
    public final TextView tvSyncData;
    public final LinearLayout layoutTransfer;
    public final LinearLayout layoutBackupOption;
    public final TextView tvBackupTips;
    public final TextView tvOptional;
    public final LinearLayout layoutBackupSetting;
    public final SwitchCompat switchAutoBackup;
    public final TextView tvAutoBackupState;
    public final LinearLayout layoutBackupPassword;
    public final LinearLayout layoutLocalBackup;
    public final LinearLayout layoutDataLose;
    public final TextView tvDataLoseDesc;
    public final LinearLayout layoutSignOut;
    public final TextView tvSignOut;
    public final LinearLayout layoutDeleteAccount;
    public final TextView tvDeleteAccount;
    public final LinearLayout layoutResetApp;
    public final TextView tvResetApp;
    public final TextView tvPermissions;
    public final TextView tvPermissionList;
    public final LayoutSyncAccountCardBinding accountCard;

    private ActivitySyncSettingBinding(View root) {
        this.rootLayout = (LinearLayout) root;
        ivBack = find(root, R.id.iv_back);
        layoutAccount = find(root, R.id.layout_account);
        layoutAccountInfo = find(root, R.id.layout_account_info);
        ivAvatar = find(root, R.id.iv_avatar);
        ivDefaultAvatar = find(root, R.id.iv_default_avatar);
        ivLoginType = find(root, R.id.iv_login_type);
        viewNotLoginBadge = find(root, R.id.view_not_login_badge);
        tvUsername = find(root, R.id.tv_username);
        tvAccountEmail = find(root, R.id.tv_account_email);
        tvLastSync = find(root, R.id.tv_last_sync);
        layoutAccountAction = find(root, R.id.layout_account_action);
        tvLogin = find(root, R.id.tv_login);
        layoutNotLoginTip = find(root, R.id.layout_not_login_tip);
        layoutMultiUser = find(root, R.id.layout_multi_user);
        ivUserAvatarFirst = find(root, R.id.iv_user_avatar_first);
        ivUserAvatarSecond = find(root, R.id.iv_user_avatar_second);
        layoutEditName = find(root, R.id.layout_edit_name);
        tvRename = find(root, R.id.tv_rename);
        layoutSwitchProfile = find(root, R.id.layout_switch_profile);
        tvChangeAccountTip = find(root, R.id.tv_change_account_tip);
        tvSyncData = find(root, R.id.tv_sync_data);
        layoutTransfer = find(root, R.id.layout_transfer);
        layoutBackupOption = find(root, R.id.layout_backup_option);
        tvBackupTips = find(root, R.id.tv_backup_tips);
        tvOptional = find(root, R.id.tv_optional);
        layoutBackupSetting = find(root, R.id.layout_backup_setting);
        switchAutoBackup = find(root, R.id.switch_auto_backup);
        tvAutoBackupState = find(root, R.id.tv_auto_backup_state);
        layoutBackupPassword = find(root, R.id.layout_backup_password);
        layoutLocalBackup = find(root, R.id.layout_local_backup);
        layoutDataLose = find(root, R.id.layout_data_lose);
        tvDataLoseDesc = find(root, R.id.tv_data_lose_desc);
        layoutSignOut = find(root, R.id.layout_sign_out);
        tvSignOut = find(root, R.id.tv_sign_out);
        layoutDeleteAccount = find(root, R.id.layout_delete_account);
        tvDeleteAccount = find(root, R.id.tv_delete_account);
        layoutResetApp = find(root, R.id.layout_reset_app);
        tvResetApp = find(root, R.id.tv_reset_app);
        tvPermissions = find(root, R.id.tv_permissions);
        tvPermissionList = find(root, R.id.tv_permission_list);
        accountCard = LayoutSyncAccountCardBinding.bind(root.findViewById(R.id.account_card));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, int id) {
        T view = (T) root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    public static ActivitySyncSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySyncSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_sync_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySyncSettingBinding bind(View root) {
        return new ActivitySyncSettingBinding(root);
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }
}
