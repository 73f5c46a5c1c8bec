/*
 * Unlocks the app with a text password checked against the user's stored password. The OK button
 * and the keyboard's editor action run the same check. Each one counts the attempt, loads user
 * from Database if it is still null and compares. On a match it hides the keyboard and calls
 * unlock(true); otherwise it toasts and, from the third attempt on, opens InputAnswerActivity. A
 * correct security answer returns RESULT_OK, which onActivityResult turns into unlock(false). Back
 * sets AppState flags that depend on fromLaunch before finishing, and layout size changes scroll
 * the form to the bottom after 200 ms.
 */
package com.dralavia.periodcalendar.ui.setting.account.security;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.security.BaseSecurityActivity;
import com.dralavia.periodcalendar.view.CustomRelativeLayout;

import java.lang.ref.WeakReference;

import analytics.EventTracker;
import data.AppState;
import data.Database;
import helper.EventLogger;
import helper.ToastHelper;
import prefs.UserPrefs;
import viewbinding.ActivityInputPasswordBinding;

public class InputPasswordActivity extends BaseSecurityActivity {

    /**
     * Request code for InputAnswerActivity; matched again in onActivityResult.
     */
    private final int requestCodeAnswer = 1;

    private Handler scrollHandler;
    private final int scrollMessage = 99;

    private ActivityInputPasswordBinding binding;

    /**
     * Incremented on every submission, right or wrong, and never reset in this class, so once it
     * reaches 3 each later wrong password reopens the security-question screen.
     */
    private int wrongAttempts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityInputPasswordBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.getRoot(), true);
        // Here findView runs before initData, so user may still be null when a submit arrives;
        // both submit paths reload it in that case.
        findView();
        initData();
        initView();
    }

    @Override
    public void setTAG() {
        TAG = "InputPasswordActivity";
    }

    @Override
    public void findView() {
        binding.rootLayout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // scrollHandler is assigned further down in this same method; the listener only
                // fires on a later layout pass, by which time the handler exists.
                scrollHandler.sendEmptyMessageDelayed(scrollMessage, 200);
            }
        });
        binding.passwordEdit.requestFocus();
        binding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.passwordEdit.setText("");
            }
        });
        scrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case scrollMessage:
                        binding.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void initView() {

        // Spanish locales get both links underlined without a trailing question mark; every other
        // language gets "?" appended inside the underline.
        if (locale.getLanguage().toLowerCase().equals("es")) {
            binding.forgetPasswordText.setText(Html.fromHtml("<u>" + getString(R.string.forget_password)
                    + "</u>"));
            binding.forgetPasswordEmailText.setText(Html.fromHtml("<u>"
                    + getString(R.string.forget_password_email_title) + "</u>"));
        } else {
            binding.forgetPasswordText.setText(Html.fromHtml("<u>" + getString(R.string.forget_password)
                    + "?</u>"));
            binding.forgetPasswordEmailText.setText(Html.fromHtml("<u>"
                    + getString(R.string.forget_password_email_title) + "?</u>"));
        }

        binding.okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Counted before the comparison, so a correct password on the third try still
                // raises the count to 3 but unlocks instead of opening the question screen.
                wrongAttempts++;
                String password = binding.passwordEdit.getText() + "";
                // The user is fetched by the uid in UserPrefs only once; later submissions reuse
                // the cached object.
                if (user == null) {
                    user = Database.userDao.getUser(InputPasswordActivity.this, UserPrefs.getUid(InputPasswordActivity.this));
                }
                if (user.getPassword().equals(password)) {
                    // 隐藏软键盘
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    unlock(true);
                } else {
                    ToastHelper.show(new WeakReference<>(InputPasswordActivity.this), getString(R.string.password_wrong), "显示toast/密码输入页/密码错误");

                    // With 3 as the limit, the first two wrong passwords only toast; the third and
                    // any later one also launch InputAnswerActivity.
                    if (wrongAttempts >= 3) {
                        openForgotPassword();
                    }
                    EventTracker.getInstance().track(InputPasswordActivity.this, "密码错误");
                }
                // Cleared after both branches so each attempt starts from an empty field.
                binding.passwordEdit.setText("");
            }
        });
        binding.forgetPasswordText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Opens the security-question screen directly, without waiting for wrong attempts.
                openForgotPassword();
            }
        });

        binding.forgetPasswordEmailText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 隐藏软键盘
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The email recovery path is a dialog from the base class; the click is also
                // logged under this activity's TAG.
                showForgetPasswordEmail(InputPasswordActivity.this);

                EventLogger.getInstance().logEvent(InputPasswordActivity.this, TAG, "点击忘记密码", "");
            }
        });

        binding.passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter delivers a down and an up event; only the down, or a null event
                // from a soft-keyboard action, submits, and the up is consumed so one press counts
                // as one attempt.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                wrongAttempts++;
                String password = binding.passwordEdit.getText() + "";
                if (user == null) {
                    user = Database.userDao.getUser(InputPasswordActivity.this, UserPrefs.getUid(InputPasswordActivity.this));
                }
                if (user.getPassword().equals(password)) {
                    // 隐藏软键盘
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    unlock(true);
                } else {
                    ToastHelper.show(new WeakReference<>(InputPasswordActivity.this), getString(R.string.password_wrong), "显示toast/密码输入页/密码错误");
                    if (wrongAttempts >= 3) {
                        openForgotPassword();
                    }
                }
                binding.passwordEdit.setText("");
                // Returning true consumes every editor action, so the default action handling
                // never runs.
                return true;
            }
        });

        // Queues message code 3 on the inherited handler after 500 ms.
        handler.sendEmptyMessageDelayed(3, 500L);
    }

    // 通过密保问题找回密码
    private void openForgotPassword() {
        InputAnswerActivity.startForResult(this, requestCodeAnswer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts; backing out of InputAnswerActivity returns RESULT_CANCELED and
        // nothing is unlocked.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestCodeAnswer:
                    // Passing false marks an unlock reached through the security answer, while the
                    // password paths pass true.
                    unlock(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            View v = getCurrentFocus();
            if (v != null) {
                // 隐藏软键盘
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            // When the lock was not opened from launch, only lockShowing is cleared; when it was,
            // exitRequested and lockCancelled are both set instead.
            if (!fromLaunch) {
                AppState.getInstance().lockShowing = false;
            } else {
                AppState.getInstance().exitRequested = true;
                AppState.getInstance().lockCancelled = true;
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
