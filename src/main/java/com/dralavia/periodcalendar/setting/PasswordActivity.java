/*
 * Shows a settings list for the app's lock: PIN and password switches, a fingerprint switch when
 * the device supports it, and a change-code row once a code exists, all rebuilt from SettingsPrefs
 * on each resume. On creation, if the stored user has a password and the session flag is not set,
 * it first opens a verify screen with request code 1, and a failed verify closes this page. Taps
 * open setup screens with request code 0, and a successful setup finishes this page with
 * RESULT_OK. Turning a lock off goes through a confirm dialog and then clearPassword.
 */
package com.dralavia.periodcalendar.setting;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.ToolbarActivity;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.security.InputPinActivity;
import com.dralavia.periodcalendar.security.InputPwdActivity;

import java.util.ArrayList;

import com.dralavia.periodcalendar.adapter.SettingItemAdapter;

import com.dralavia.periodcalendar.data.AppDataManager;

import ne.AppSessionState;

import oe.PrefsHelper;

import prefs.SettingsPrefs;

import qe.ConfirmDialog;

import app.backup2.FingerprintHelper;

import com.dralavia.periodcalendar.model.SettingItem;

/**
 * 设置数据密码页面
 */
public class PasswordActivity extends ToolbarActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private SettingItemAdapter adapter;
    private ArrayList<SettingItem> items;

    /**
     * Cached by refreshItems and read by onItemClick, so they reflect the prefs as of the last
     * rebuild.
     */
    private boolean passwordSet;
    private int lockType;
    /**
     * Compared with both the stored lock type and the user's pwd type; 0 means password, and any
     * other value is treated as PIN.
     */
    private final int modePassword = 0;
    private final int modePin = 1;
    @Override
    public void setTAG() {
        TAG = "设置密码列表页面";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewCustom(R.layout.activity_setting);
        findView();
        // findView must run first because initData attaches the adapter to listView.
        initData();
        initView();
    }

    @Override
    public void findView() {
        initToolbar(getString(R.string.password_hint), R.color.pin_text_on, R.drawable.vector_back);

        listView = findViewById(R.id.setting_list);

    }

    @Override
    public void initData() {
        items = new ArrayList<>();
        adapter = new SettingItemAdapter(this, items);
        listView.setAdapter(adapter);
        // A null user or empty password skips verification entirely.
        UserCompat user = AppDataManager.userDao.getUser(this, SettingsPrefs.getUserKey(this));
        //如果通过安全验证，则在返回数据设置页面时不再要求输入密码，避免循环
        if (!AppSessionState.getInstance().passwordVerified) {
            if (user != null && !TextUtils.isEmpty(user.getPassword())) {
                Intent intent = null;
                if (user.getPwdType() == modePassword) {
                    intent = new Intent(this, InputPwdActivity.class);
                } else {
                    intent = new Intent(this, InputPinActivity.class);
                }
                // The verify screen's result comes back in onActivityResult under request code 1.
                intent.putExtra("only_input", true);
                this.startActivityForResult(intent, 1);
            }
        } else {
            // The flag is consumed here, so the next time this page opens it asks for the code
            // again.
            AppSessionState.getInstance().passwordVerified = false;
        }
    }

    @Override
    public void initView() {
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshItems(); // 因为回来的时候要根据密码是否设置情况显示。
    }

    private void refreshItems() {
        // Cleared first so repeated resumes rebuild the list instead of appending duplicate rows.
        items.clear();

        String password = SettingsPrefs.getPassword(this);
        // A code counts as set unless it is empty or equals this fixed value; getPassword must not
        // return null or equals would throw.
        passwordSet = !password.equals("") && !password.equals("520a59ec3828964445c921cb");
        lockType = SettingsPrefs.getLockType(this);
        // ================PIN码锁相关===================
        // PIN锁开关
        SettingItem pinItem = new SettingItem();
        pinItem.setViewType(1);
        pinItem.setTitleRes(R.string.unlock_set_unlock_pin_title);
        pinItem.setTitle(getString(R.string.unlock_set_unlock_pin_title));
        // With a code set, exactly one of the two switches is on: lockType 1 checks PIN and
        // unchecks password, lockType 0 does the reverse.
        pinItem.setChecked(passwordSet && lockType != modePassword);
        items.add(pinItem);

        // ================密码锁相关================
        //密码锁开关
        SettingItem passwordItem = new SettingItem();
        passwordItem.setViewType(1);
        passwordItem.setTitleRes(R.string.password_hint);
        passwordItem.setTitle(getString(R.string.password_hint));
        passwordItem.setChecked(passwordSet && lockType == modePassword);
        items.add(passwordItem);

        // ================指纹识别相关===================
        // 指纹识别开关
        if (FingerprintHelper.isFingerprintAvailable(this)) {
            SettingItem fingerprintItem = new SettingItem();
            fingerprintItem.setViewType(1);
            fingerprintItem.setTitleRes(R.string.fingerprint);
            fingerprintItem.setTitle(getString(R.string.fingerprint));

            String description = getString(R.string.use_device_fingerprint_to_unlock);
            // Line breaks are stripped so the description reads as one line in the row.
            description = description.replace("\n", "");
            fingerprintItem.setDescription(description);
            fingerprintItem.setChecked(passwordSet && SettingsPrefs.isFingerprintEnabled(this));
            items.add(fingerprintItem);
        }

        //修改密码
        if (passwordSet) {
            SettingItem modifyItem = new SettingItem();
            modifyItem.setViewType(0);
            // The title resource decides which setup screen onItemClick opens, and the text
            // follows the same lockType test.
            if (lockType == modePassword) {
                modifyItem.setTitleRes(R.string.modify_password);
            } else {
                modifyItem.setTitleRes(R.string.modify_pin);
            }
            String title;
            if (lockType != modePassword) {
                title = getString(R.string.modify_pin);
            } else {
                title = getString(R.string.modify_password);
            }
            modifyItem.setTitle(title);
            items.add(modifyItem);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        SettingItem item = items.get(position);

        // Rows are matched by title resource rather than position because the fingerprint row may
        // be missing, which shifts the later positions.
        int titleRes = item.getTitleRes();
        if (titleRes == R.string.password_hint) {
            // A checked switch means this lock is active, so tapping it asks before clearing the
            // code.
            if (item.isChecked()) {
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.show(this, getString(R.string.disable) + " "
                        + getString(R.string.password_hint) + "?", () -> clearPassword());
            } else {
                // Security is switched on before the setup screen opens; backing out of setup does
                // not undo it.
                SettingsPrefs.setSecurityEnabled(this, true);
                intent.setClass(this, SetPwdActivity.class);
                startActivityForResult(intent, 0);
            }
        } else if (titleRes == R.string.unlock_set_unlock_pin_title) {
            if (item.isChecked()) {
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.show(this, getString(R.string.disable_pin_title), () -> clearPassword());
            } else {
                SettingsPrefs.setSecurityEnabled(this, true);
                intent.setClass(this, SetPinActivity.class);
                startActivityForResult(intent, 0);
            }
        } else if (titleRes == R.string.fingerprint) {
            if (item.isChecked()) {
                SettingsPrefs.setSecurityEnabled(this, false);
                refreshItems();
            } else {
                SettingsPrefs.setSecurityEnabled(this, true);
                // With no code yet, fingerprint needs a PIN first, so the PIN screen opens with
                // the fingerprint extra; otherwise the list is just redrawn.
                if (passwordSet) {
                    refreshItems();
                } else {
                    intent.setClass(this, SetPinActivity.class);
                    intent.putExtra(SetPinActivity.EXTRA_FINGERPRINT, true);
                    startActivityForResult(intent, 0);
                }
            }
        } else if (titleRes == R.string.modify_password) {
            intent.setClass(this, SetPwdActivity.class);
            startActivityForResult(intent, 0);
        } else if (titleRes == R.string.modify_pin) {
            intent.setClass(this, SetPinActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    private void clearPassword() {
        ContentValues v = new ContentValues();
        v.put("password", "");
        // Prefs change only when the user record update succeeds; refreshItems runs either way, so
        // a failed update leaves the switches as they were.
        if (AppDataManager.userDao.updateUser(this, v, SettingsPrefs.getUserKey(this), false)) {
            PrefsHelper.save(this, "security_json", SettingsPrefs.getUserKey(this));
            SettingsPrefs.setPassword(this, "");
            // Lock type falls back to password mode, so both switches read off once the code is
            // empty.
            SettingsPrefs.setLockType(this, modePassword);
        }
        refreshItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 0 comes from the setup and change screens.
        if (0 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {//设置成功
                setResult(Activity.RESULT_OK);
                // The flag is reset so the verify screen is not bypassed the next time this page
                // opens.
                AppSessionState.getInstance().passwordVerified = false;
                finish();
            }
        } else if (1 == requestCode) {
            // Request code 1 is the verify screen; any result other than OK, such as a cancel,
            // closes the page so the settings stay out of reach.
            if (resultCode != Activity.RESULT_OK) {
                AppSessionState.getInstance().passwordVerified = false;
                finish();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes without setting a result, so the caller gets the default
            // RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
