/*
 * Lets the user get past a forgotten lock by typing the answer to their stored security question,
 * which is shown from user.getQuestion(). A correct answer must match exactly, including case. It
 * wipes the password, question and answer from both preferences and the user's database row, hides
 * the keyboard, and finishes with RESULT_OK so the caller that used startForResult can react. A
 * wrong answer shows the forget-password dialog, a toast and an analytics event. Every layout size
 * change queues a delayed scroll to the bottom through scrollHandler.
 */
package com.dralavia.periodcalendar.ui.setting.account.security;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import data.Database;
import helper.ToastHelper;
import prefs.SecurityJson;
import prefs.UserPrefs;
import viewbinding.ActivityInputAnswerBinding;

public class InputAnswerActivity extends BaseSecurityActivity {

    private ActivityInputAnswerBinding binding;
    private Handler scrollHandler;
    /**
     * Message code that scrollHandler reacts to; it ignores any other code.
     */
    private final int scrollMessage = 99;

    // 重置安全数据
    private boolean resetSecurityData() {
        // Blank strings, not nulls, are written to the three security columns of the current
        // user's row, keyed by the uid from UserPrefs.
        ContentValues values = new ContentValues();
        values.put("password", "");
        values.put("question", "");
        values.put("answer", "");
        // Preferences are cleared before the database update, so they stay cleared even when
        // updateUser returns false; the returned boolean reflects only the database update.
        UserPrefs.setPassword(this, "");
        UserPrefs.setLockMode(this, 0);
        SecurityJson.update(this, "security_json", UserPrefs.getUid(this));
        return Database.userDao.updateUser(this, values, UserPrefs.getUid(this), false);
    }

    /**
     * The request code comes back in the caller's onActivityResult, paired with RESULT_OK only
     * after a correct answer.
     */
    public static void startForResult(Activity activity, int code) {
        Intent intent = new Intent(activity, InputAnswerActivity.class);
        activity.startActivityForResult(intent, code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityInputAnswerBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.getRoot(), true);
        // Created before findView because the size listener registered there posts to this
        // handler.
        scrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == scrollMessage) {
                    binding.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        };
        // initData runs before findView, which reads user to fill in the question text.
        initData();
        findView();
        initView();
    }

    @Override
    public void setTAG() {
        TAG = "InputAnswerActivity";
    }

    @Override
    public void findView() {
        binding.rootLayout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Waits 200 ms so the scroll happens after the new size is applied; each size
                // change queues its own message.
                scrollHandler.sendEmptyMessageDelayed(scrollMessage, 200);
            }
        });
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.answerEdit.requestFocus();

        TextView tvQuestion = findViewById(R.id.tv_question);
        tvQuestion.setText(user.getQuestion());

        binding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.answerEdit.setText("");
            }
        });

        binding.okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Concatenating with "" turns the Editable into a String for the equals check.
                String answer = binding.answerEdit.getText() + "";
                // String.equals makes the match exact: "Blue" and "blue " both fail against a
                // stored "blue".
                if (user.getAnswer().equals(answer)) {
                    // 答案正确，删除安全数据
                    resetSecurityData();
                    // 隐藏软键盘
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (im != null) {
                        View view = getCurrentFocus();
                        if (view != null) {
                            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // 答案错误
                    showForgetPasswordDialog(InputAnswerActivity.this);
                    ToastHelper.show(new WeakReference<>(InputAnswerActivity.this), getString(R.string.answer_wrong), "显示toast/密码输入页/答案错误");
                    EventTracker.getInstance().track(InputAnswerActivity.this, "密码问题答案错误");
                }
                // Runs in both branches, so the field is empty after every attempt.
                binding.answerEdit.setText("");
            }
        });
    }

    public void initView() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without setting a result, so the caller gets RESULT_CANCELED and does not
        // unlock.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
