/*
 * Runs the security settings screen. onCreate fills LanguageUtil's password and lock type from
 * the user record when its password is empty. initData may then launch a password-entry activity
 * with only_input, before initView attaches RowClickListener indices 0 to 4 and draws the
 * switches. refreshViews derives every switch, the change row's visibility and the row backgrounds from
 * LanguageUtil's password and type, so code that changes them must call it again.
 * AppConfig.passwordChecked is cleared when it causes the prompt to be skipped and whenever an
 * activity result finishes this screen.
 */
package com.dralavia.periodcalendar.newui.ui.setting.account.security;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.UserCompat;

import java.util.Set;

import unnamed.BaseActivity2;
import unnamed.LanguageUtil;
import unnamed.LayoutRefreshTask;
import unnamed.FingerprintPrefs;
import unnamed.ReminderHelper;
import unnamed.KotlinIntrinsics;
import unnamed.ViewRefreshCallback;
import unnamed.AppConfig;
import unnamed.SecuritySettingBinding;
import unnamed.RowClickListener;
import unnamed.ThemeHelper;
import unnamed.AppContext2;
import unnamed.Preferences;
import unnamed.AppConstants;
import unnamed.DeviceSupportChecker;
import unnamed.BackupHelper;

public class SecuritySettingActivity extends BaseActivity2 {

    public SecuritySettingBinding binding;

    public boolean hasPassword;
    public int passwordType;

    public final static int DEFAULT_CODE = 0;
    public boolean isSupported;

    /**
     * Rebuilds the screen from a freshly inflated SecuritySettingBinding while keeping the
     * children of the old binding.adContainer. It then reattaches listeners through initView and hands the
     * new root to finishAdaptiveRebindAfterLayout.
     */
    public static void rebindContentView(SecuritySettingActivity activity) {
        SecuritySettingBinding oldBinding = activity.binding;
        SecuritySettingBinding newBinding = SecuritySettingBinding.inflate(activity.getLayoutInflater());
        RelativeLayout root = newBinding.rootLayout;
        LinearLayout newAdLayout = newBinding.adContainer;
        LinearLayout oldAdLayout;
        // Move the ad views into the newly inflated layout
        while (true) {
            oldAdLayout = oldBinding.adContainer;
            if (oldAdLayout.getChildCount() <= 0) {
                break;
            }
            // Index 0 is always taken and removed before it is added, since an Android View can
            // have only one parent. With two children the loop runs twice and stops once the old
            // layout is empty.
            View child = oldAdLayout.getChildAt(0);
            oldAdLayout.removeViewAt(0);
            newAdLayout.addView(child);
        }
        newAdLayout.setVisibility(oldAdLayout.getVisibility());
        newAdLayout.setLayoutParams(oldAdLayout.getLayoutParams());
        activity.setContentViewCustom(root, true);
        // binding and ad_layout must point at the new views before initView runs, or the listeners
        // and refreshViews would act on the discarded layout.
        activity.binding = newBinding;
        activity.ad_layout = newAdLayout;
        Set constants = AppConstants.reapplyFlags;
        ThemeHelper.getInstance().onAdLayoutReplaced(oldAdLayout, newAdLayout);
        activity.initView();
        activity.finishAdaptiveRebindAfterLayout(root, new ViewRefreshCallback(11));
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void initData() {
        this.isSupported = DeviceSupportChecker.isFingerprintAvailable(this);
        int id = LanguageUtil.getCurrentUid(this);
        Preferences preferences = AppContext2.userRecords;
        preferences.getClass();
        UserCompat user = preferences.getUser(id, this, true);

        // Ask for the existing password first, unless the flag says it was just verified
        if (AppConfig.getInstance().passwordChecked) {
            AppConfig.getInstance().passwordChecked = false;
        } else if (user != null && !TextUtils.isEmpty(user.getPassword())) {
            // Request code 1 ties the result to onActivityResult, where any result other than
            // RESULT_OK closes this screen.
            Intent intent = AppContext2.createPasswordIntent(user.getPwdType(), this);
            intent.putExtra("only_input", true);
            startActivityForResult(intent, 1);
        }
    }

    public final void initView() {
        binding.backButton.setOnClickListener(new RowClickListener(this, 0));

        binding.passwordRow.setOnClickListener(new RowClickListener(this, 1));

        binding.pinRow.setOnClickListener(new RowClickListener(this, 2));

        LinearLayout linearLayout = binding.fingerprintRow;
        linearLayout.setVisibility(isSupported ? View.VISIBLE : View.GONE);

        binding.fingerprintRow.setOnClickListener(new RowClickListener(this, 3));

        binding.changeRow.setOnClickListener(new RowClickListener(this, 4));
        refreshViews();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DEFAULT_CODE is 0; a RESULT_OK for it is passed on to the caller and closes this screen.
        if (DEFAULT_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                AppConfig.getInstance().passwordChecked = false;
                finish();
            }
        } else if (1 == requestCode) {
            if (resultCode != Activity.RESULT_OK) {
                AppConfig.getInstance().passwordChecked = false;
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When LanguageUtil holds no password, the user record's password and lock type are copied
        // in through setSecurityPassword and setLockType, so refreshViews starts from the database
        // state.
        if (LanguageUtil.getSecurityPassword(this).isEmpty()) {
            // password为空，去查数据库
            int id = LanguageUtil.getCurrentUid(this);
            Preferences preferences = AppContext2.userRecords;
            preferences.getClass();
            UserCompat user = preferences.getUser(id, this, true);
            if (user != null && !TextUtils.isEmpty(user.getPassword())) {
                LanguageUtil.setSecurityPassword(this, KotlinIntrinsics.orEmpty(user.getPassword()));
                LanguageUtil.setLockType(user.getPwdType(), this);
            }
        }
        binding = SecuritySettingBinding.inflate(getLayoutInflater());
        setContentViewCustom(this.binding.rootLayout, true);
        initData();
        initView();
        watchAdaptiveDimensions(new LayoutRefreshTask(this, 2));
    }

    public final void refreshViews() {
        String password = LanguageUtil.getSecurityPassword(this);
        // hasPassword is false both for an empty value and for the fixed string compared here.
        // passwordType 0 checks passwordSwitch and any other value checks pinSwitch, so at most one of
        // them is on, and with no password both stay off.
        this.hasPassword = !password.equals("") && !password.equals("5236d7cfebd7d7049bc1acf8");
        this.passwordType = LanguageUtil.getLockType(this);

        this.binding.pinSwitch.setChecked(this.hasPassword && this.passwordType != 0);
        this.binding.passwordSwitch.setChecked(this.hasPassword && this.passwordType == 0);

        // using fingerprint
        this.binding.fingerprintSwitch.setChecked(this.hasPassword && LanguageUtil.getFingerprintSensor(this) != null && FingerprintPrefs.getBoolean("user_fingerprint", false));

        // changeRow and its changeText appear only with a password; the text resource depends on
        // whether passwordType is 0.
        if (this.hasPassword) {
            binding.changeRow.setVisibility(View.VISIBLE);

            binding.changeText.setText(getString(passwordType == 0 ? R.string.change_password : R.string.change_pin));

            // fingerprintRow is hidden when isSupported is false, so the background goes to it when it is
            // shown and to pinRow otherwise. For example, an unsupported device with no password gives
            // pinRow the drawable and hides changeRow.
            if (isSupported) {
                binding.fingerprintRow.setBackgroundResource(R.color.card_background_71);
            } else {
                binding.pinRow.setBackgroundResource(R.color.card_background_71);
            }
        } else {

            binding.changeRow.setVisibility(View.GONE);
            if (isSupported) {
                binding.fingerprintRow.setBackgroundResource(R.drawable.shape_bg_reminder_setting_bottom2);
            } else {
                binding.pinRow.setBackgroundResource(R.drawable.shape_bg_reminder_setting_bottom2);
            }
        }
    }

    public static void clearPassword(SecuritySettingActivity activity) {
        ContentValues values = new ContentValues();
        values.put("password", "");
        Preferences preferences = AppContext2.userRecords;
        int id = LanguageUtil.getCurrentUid(activity);
        preferences.getClass();
        // Writes an empty password to the user record for the current id. Local state,
        // BackupHelper and ReminderHelper are touched only when that write reports success.
        boolean result = preferences.updateUser(activity, values, id, false, true);
        if (result) {
            BackupHelper.markSecurityChanged(LanguageUtil.getCurrentUid(activity), activity);

            LanguageUtil.setSecurityPassword(activity, "");
            LanguageUtil.setLockType(0, activity);
            ReminderHelper.onPasswordCleared();
        }
        // Runs even if the write failed, so the switches always redraw from whatever
        // LanguageUtil.getSecurityPassword returns at this point.
        activity.refreshViews();
    }

    @Override
    public final void setTAG() {
        TAG = "SecuritySettingActivity";
    }
}
