/*
 * Shows a masked text password field that keeps the app locked until the current user's stored
 * password is entered. onCreate runs the base setup and the layout inflation under separate
 * guards, and only when both succeed does it call findView, initData and initView in that order.
 * Submitting with the button or the keyboard's done action runs nearly the same check: count the
 * attempt, compare with the stored password, clear the field, then unlock or, from the third
 * attempt, open the security-answer screen. A RESULT_OK from that screen, delivered to
 * onActivityResult, also unlocks. Size changes of the root layout post a delayed message that
 * scrolls the form to the bottom.
 */
package com.dralavia.periodcalendar.security;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.view.CustomRelativeLayout;

import java.lang.ref.WeakReference;

import ne.AppSessionState;
import com.dralavia.periodcalendar.data.AppDataManager;

import prefs.SettingsPrefs;

import com.dralavia.periodcalendar.dialog.CrashLogger;

import com.dralavia.periodcalendar.utils.ToastHelper;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;

import app.backup2.EventReporter;

import unnamed.CrashReporter;

public class InputPwdActivity extends BaseSecurityActivity {

    private EditText passwordEdit;
    private TextView securityQuestionView;
    private TextView forgetPasswordView;
    private ScrollView scrollView;
    private boolean loadFailed = false;

    private int attemptCount;

    /**
     * Request code that links the security-answer screen's result back to onActivityResult.
     */
    private final int answerRequestCode = 1;

    private void openAnswerActivity() {
        Intent intent = new Intent(InputPwdActivity.this, InputAnswerActivity.class);
        startActivityForResult(intent, answerRequestCode);
    }

    /**
     * Back hides the soft keyboard if a view has focus, sets the session flags according to
     * fromBackground, and finishes without unlocking. Returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 强制关闭输入法
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if (!fromBackground) {
                AppSessionState.getInstance().lockRequired = false;
            } else {
                AppSessionState.getInstance().skipLock = true;
                AppSessionState.getInstance().skipLockPending = true;
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setTAG() {
        TAG = "输入密码页面";
    }

    @Override
    public void findView() {
        passwordEdit = findViewById(R.id.password);
        // The field starts with HideReturnsTransformationMethod; initView later replaces it with
        // PasswordTransformationMethod, so the text is masked only after initView has run.
        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        securityQuestionView = findViewById(R.id.security_question);
        forgetPasswordView = findViewById(R.id.forget_password);
        scrollView = findViewById(R.id.scroll_view);
        CustomRelativeLayout crlRoot = findViewById(R.id.crl_root);
        // Each size change of the root, for example when the keyboard opens or closes, posts
        // scrollMessage, and 200 ms later scrollHandler scrolls the ScrollView fully down.
        crlRoot.setOnSizeChangedListener(new CustomRelativeLayout.SizeChangedListener() {
            @Override
            public void onSizeChanged2(int w, int h, int oldw, int oldh) {
                scrollHandler.sendEmptyMessageDelayed(scrollMessage, 200);
            }
        });

        View ivPasswordClear = findViewById(R.id.iv_password_clear);
        ivPasswordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });

    }

    @Override
    public void initView() {
        // For a Spanish locale both underlined links drop the trailing question mark; every other
        // language gets one.
        if (!locale.getLanguage().toLowerCase().equals("es")) {
            securityQuestionView.setText(Html.fromHtml("<u>" + getString(R.string.forget_password) + "?</u>"));
            forgetPasswordView.setText(Html.fromHtml("<u>" + getString(R.string.forget_password_email_title) + "?</u>"));
        } else {
            securityQuestionView.setText(Html.fromHtml("<u>" + getString(R.string.forget_password) + "</u>"));
            forgetPasswordView.setText(Html.fromHtml("<u>" + getString(R.string.forget_password_email_title) + "</u>"));
        }

        View btnLayout =  findViewById(R.id.btn_layout);
        btnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The attempt is counted before the comparison, and the keyboard path below shares
                // the same counter. The third submission of either kind therefore brings the count
                // to 3, and from then on each wrong entry opens the answer screen.
                attemptCount++;
                String inputPassword = passwordEdit.getText() + "";
                String realPassword;
                if (currentUser == null) {
                    currentUser = AppDataManager.userDao.getUser(InputPwdActivity.this,
                            SettingsPrefs.getCurrentUserId(InputPwdActivity.this));
                }
                realPassword = currentUser.getPassword();
                //密码不相等
                if (!realPassword.equals(inputPassword)) {
                    ToastHelper.showToast(new WeakReference<>(InputPwdActivity.this), getString(R.string.password_wrong), "显示toast/密码输入页/密码错误");
                    if (attemptCount >= 3) {
                        openAnswerActivity();
                    }
                    EventReporter.getInstance().reportError(InputPwdActivity.this, "密码错误");
                } else {
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    unlockApp(true);
                }
                // The field is cleared after every submission, whether it was right or wrong.
                passwordEdit.setText("");
            }
        });

        securityQuestionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                openAnswerActivity();
            }
        });

        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                openForgetPassword(InputPwdActivity.this);
                AnalyticsTracker.getInstance().logEvent(InputPwdActivity.this, TAG, "点击忘记密码", "");
            }
        });

        //输入法的action设置
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Keyboard submissions repeat the button's check but do not report the error event. Only
        // ACTION_DOWN or a null event, as the soft keyboard's done action can send, are handled,
        // so a key's up event is not counted as a second attempt. Returning false leaves the
        // default editor handling in place.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                attemptCount++;
                String inputPassword = passwordEdit.getText() + "";
                String realPassword;
                if (currentUser == null) {
                    currentUser = AppDataManager.userDao.getUser(InputPwdActivity.this,
                            SettingsPrefs.getCurrentUserId(InputPwdActivity.this));
                }
                realPassword = currentUser.getPassword();
                //密码不相等
                if (!realPassword.equals(inputPassword)) {
                    ToastHelper.showToast(new WeakReference<>(InputPwdActivity.this), getString(R.string.password_wrong), "显示toast/密码输入页/密码错误");
                    if (attemptCount >= 3) {
                        openAnswerActivity();
                    }
                } else {
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    unlockApp(true);
                }
                passwordEdit.setText("");
                return false;
            }
        });
        progressHandler.sendEmptyMessageDelayed(3, 500);
    }

    /**
     * Only a RESULT_OK for answerRequestCode unlocks. Here unlockApp gets false, while a correct
     * password passes true.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == answerRequestCode) {
                unlockApp(false);
            }
        }
    }

    /**
     * loadFailed skips inflation if the base onCreate threw IllegalStateException, and skips view
     * setup if inflation threw. Other exceptions from the base onCreate are not caught.
     * updateProgress(35) and updateProgress(40) run in every case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            dontLoadBannerAd = true;
        } catch (IllegalStateException e) {
            loadFailed = true;
            new CrashLogger(InputPwdActivity.this).log("密码界面layout加载");
            CrashReporter.getInstance().report(this, e);
        }
        updateProgress(35);
        if (!loadFailed) {
            try {
                setContentViewCustom(R.layout.activity_input_pwd);
            } catch (Exception e) {
                loadFailed = true;
                new CrashLogger(InputPwdActivity.this).log("密码界面layout加载");
                CrashReporter.getInstance().report(this, e);
            }
        }
        if (!loadFailed) {
            findView();
            initData();
            initView();
        }
        updateProgress(40);
    }


    /**
     * Message id shared by the size listener and scrollHandler; the handler ignores any other what
     * value. The Handler is created together with the activity, so it runs on that thread's
     * looper, where scrollView can be touched.
     */
    private final int scrollMessage = 99;
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == scrollMessage) {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }
    };
}
