// Old-UI settings screen that sets or changes the 4-digit PIN lock: the PIN is typed twice, then stored on the user.
package com.dralavia.periodcalendar.setting;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.ToolbarActivity;
import com.dralavia.periodcalendar.data.AppDataManager;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.utils.ToastHelper;

import java.lang.ref.WeakReference;

import ne.AppSessionState;
import oe.PrefsHelper;
import prefs.SettingsPrefs;

public class SetPinActivity extends ToolbarActivity implements View.OnClickListener {
    /** Also switch fingerprint unlocking on once the PIN is set. */
    public static final String EXTRA_FINGERPRINT = "fingerprint";
    /** Lock type stored for a PIN (0 is the text password). */
    private static final int LOCK_TYPE_PIN = 1;

    private static final int[] KEY_IDS = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4,
            R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};

    private final ImageView[] dots = new ImageView[4];
    private TextView titleView;
    private String firstPin = "";
    private String typed = "";

    @Override
    public void setTAG() {
        TAG = "设置PIN页面";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewCustom(R.layout.activity_set_pin);
        findView();
        initView();
    }

    @Override
    public void findView() {
        initToolbar(getString(R.string.unlock_set_unlock_pin_title), R.color.pin_bg, R.drawable.vector_back);
        titleView = findViewById(R.id.set_pin_title);
        dots[0] = findViewById(R.id.pin_1);
        dots[1] = findViewById(R.id.pin_2);
        dots[2] = findViewById(R.id.pin_3);
        dots[3] = findViewById(R.id.pin_4);
    }

    @Override
    public void initView() {
        for (int id : KEY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.num_cancle).setOnClickListener(this);
        findViewById(R.id.num_del).setOnClickListener(this);
        showStep();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.num_cancle) {
            typed = "";
        } else if (id == R.id.num_del) {
            if (typed.length() > 0) {
                typed = typed.substring(0, typed.length() - 1);
            }
        } else if (typed.length() < 4) {
            for (int i = 0; i < KEY_IDS.length; i++) {
                if (KEY_IDS[i] == id) {
                    typed += i;
                }
            }
        }
        updateDots();
        if (typed.length() == 4) {
            onPinTyped();
        }
    }

    private void onPinTyped() {
        if (firstPin.isEmpty()) {
            firstPin = typed;
        } else if (firstPin.equals(typed)) {
            savePin(firstPin);
            return;
        } else {
            ToastHelper.showToast(new WeakReference<Context>(this), getString(R.string.repassword_wrong),
                    "显示toast/设置PIN页/两次PIN不一致");
            firstPin = "";
        }
        typed = "";
        updateDots();
        showStep();
    }

    /** Stores the PIN and the PIN lock type on the user; the next start then asks for it. */
    private void savePin(String pin) {
        int uid = SettingsPrefs.getCurrentUserId(this);
        AppDataManager.userDao.syncUser(this, AppDataManager.userDao);
        UserCompat user = AppDataManager.userDao.getUser(this, uid);
        ContentValues values = new ContentValues();
        values.put("password", pin);
        if (user != null) {
            user.setPwdType(LOCK_TYPE_PIN);
            values.put("temp1", user.toJsonString());
        }
        if (user != null && AppDataManager.userDao.updateUser(this, values, uid)) {
            SettingsPrefs.setSecurityKey(this, "");
            SettingsPrefs.setLockType(this, LOCK_TYPE_PIN);
            if (getIntent().getBooleanExtra(EXTRA_FINGERPRINT, false)) {
                SettingsPrefs.setSecurityEnabled(this, true);
            }
            PrefsHelper.save(this, "security_json", uid);
            AppSessionState.getInstance().securityChanged = true;
            ToastHelper.showToast(new WeakReference<Context>(this), getString(R.string.add_password_success),
                    "显示toast/设置PIN页/添加密码成功");
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            ToastHelper.showToast(new WeakReference<Context>(this), getString(R.string.add_password_fail),
                    "显示toast/设置PIN页/添加密码失败");
            firstPin = "";
            typed = "";
            updateDots();
            showStep();
        }
    }

    private void showStep() {
        titleView.setText(firstPin.isEmpty() ? R.string.enter_pin : R.string.confirm_pin);
    }

    private void updateDots() {
        for (int i = 0; i < dots.length; i++) {
            dots[i].setImageResource(i < typed.length() ? R.drawable.shape_round_pin_on : R.drawable.shape_round_pin_off);
        }
    }
}
