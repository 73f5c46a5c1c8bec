/*
 * Lets the user set a text password with a confirmation, a recovery email and a security question
 * with an answer. The form is prefilled from the stored user record when that record has a
 * password and pwdType 0. onCreate binds the views in findView, loads the question array and saved
 * values in initData, then wires the listeners in initView. The index in selectedQuestion is
 * shared by initData, the popup picker and the submit handler: index 0 means nothing chosen and
 * the last index means a question the user types. A successful submit saves through
 * AppDataManager.userDao and starts an email intent holding the new password, and the screen then
 * finishes with RESULT_OK.
 */
package com.dralavia.periodcalendar.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.ToolbarActivity;
import com.dralavia.periodcalendar.model_compat.UserCompat;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import com.dralavia.periodcalendar.data.AppDataManager;
import ne.AppSessionState;

import oe.PrefsHelper;
import prefs.SettingsPrefs;

import com.dralavia.periodcalendar.utils.MailUtils;
import com.dralavia.periodcalendar.utils.ToastHelper;

import unnamed.CrashReporter;

import ld.JsonParams;

public class SetPwdActivity extends ToolbarActivity {
    /**
     * Password, confirmation and answer are masked in findView, while the email and custom
     * question fields show plain text.
     */
    private EditText passwordInput, repasswordInput, emailInput, myQuestionInput, answerInput;
    private TextView questionSelector;
    private View myQuestionLayout;
    /**
     * Loaded from R.array.questions in initData. Entry 0 is the prompt shown when nothing is
     * chosen, the last entry stands for a typed question, and the preset questions sit between
     * them.
     */
    private String[] questions;
    private ScrollView scrollView;
    /**
     * 0 makes submit reject with question_null, and questions.length - 1 makes submit read the
     * typed question from myQuestionInput.
     */
    private int selectedQuestion;
    /**
     * Tags the email intent so onActivityResult can recognise its return. That method's parameter
     * of the same name shadows this field, hence this.requestCode there.
     */
    private final int requestCode = 1;

    /**
     * Reached after the email step returns, or when no email app can be launched at all.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Opens an email composer addressed to the account, with the new password in the body, and
     * prefers Gmail when MailUtils finds it. If that launch throws ActivityNotFoundException, the
     * same message is rebuilt without a package so any ACTION_SEND handler may take it.
     */
    private void sendPasswordEmail(String accountEmail, String newPassword) {
        try {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[]{accountEmail});
            String subject = getString(R.string.backup_password_title);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent
                    .putExtra(
                            android.content.Intent.EXTRA_TEXT,
                            getString(R.string.backup_password_tip,
                                    newPassword));
            // Setting the package limits the intent to Gmail; without it any app that handles
            // ACTION_SEND text can answer.
            if (MailUtils.isGmailAvailable(this)) {
                emailIntent.setPackage("com.google.android.gm");
            }
            startActivityForResult(emailIntent, requestCode);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent emailIntent1 = new Intent(
                        android.content.Intent.ACTION_SEND);
                emailIntent1.setType("text/plain");
                emailIntent1.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{accountEmail});
                String subject = getString(R.string.backup_password_title);
                emailIntent1.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        subject);
                emailIntent1.putExtra(android.content.Intent.EXTRA_TEXT,
                        getString(R.string.backup_password_tip, newPassword));
                startActivityForResult(emailIntent1, requestCode);
            } catch (ActivityNotFoundException e1) {
                // When no email app exists at all, the screen still closes as a success, because
                // the caller saved the password before this method ran; the exception is then
                // reported.
                finishWithResult();
                CrashReporter.getInstance().report(this, e1);
            }

        }
    }

    /**
     * Any return with this screen's request code closes it with RESULT_OK, whatever resultCode the
     * email app gave, because the password was saved before the email step began.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            finishWithResult();
        }
    }

    /**
     * findView must run before initData, which writes saved values into the views it binds.
     * initData must run before initView, which reads the questions array that initData loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewCustom(R.layout.activity_setting_password);
        dontLoadBannerAd = true;

        findView();
        initData();
        initView();
    }

    /**
     * Each input has a clear button next to it that empties only its own field; the toolbar is set
     * up first through the parent's initToolbar.
     */
    @Override
    public void findView() {
        super.initToolbar(getString(R.string.password), R.color.pin_text_on, R.drawable.vector_back);
        scrollView = findViewById(R.id.scroll_view);
        passwordInput = findViewById(R.id.password);
        passwordInput.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        findViewById(R.id.iv_password_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });
        repasswordInput = findViewById(R.id.repassword);
        repasswordInput.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        findViewById(R.id.iv_repassword_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repasswordInput.setText("");
            }
        });
        emailInput = findViewById(R.id.email);
        findViewById(R.id.iv_email_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailInput.setText("");
            }
        });
        questionSelector = findViewById(R.id.tv_select);
        myQuestionLayout = findViewById(R.id.rl_my_question);
        myQuestionInput = findViewById(R.id.my_question);
        findViewById(R.id.iv_my_question_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myQuestionInput.setText("");
            }
        });
        answerInput = findViewById(R.id.answer);
        answerInput.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        findViewById(R.id.iv_answer_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerInput.setText("");
            }
        });

    }

    /**
     * Looks up the stored user with the security key from SettingsPrefs. If none is found,
     * compatHelper.syncUser is called, and called once more if it returns false, before the lookup
     * is repeated. If the user is still null the form stays empty and selectedQuestion keeps its
     * default 0.
     */
    @Override
    public void initData() {
        questions = getResources().getStringArray(R.array.questions);
        UserCompat user = AppDataManager.userDao.getUser(
                SetPwdActivity.this, SettingsPrefs.getSecurityKey(this));
        if (user == null) {
            boolean u = AppDataManager.compatHelper.syncUser(this, AppDataManager.userDao);
            if (!u) {
                AppDataManager.compatHelper.syncUser(this, AppDataManager.userDao);
            }
            user = AppDataManager.userDao.getUser(this, SettingsPrefs.getSecurityKey(this));
        }
        if (user != null) {
            if (user.getEmail() != null && !user.getEmail().equals("")) {
                emailInput.setText(user.getEmail());
            }
            int i;
            // Password, confirmation, question and answer are prefilled only when a non-empty
            // password exists and pwdType is 0, the same value the submit handler stores in temp1;
            // otherwise only the email can be prefilled.
            if (user.getPassword() != null && !user.getPassword().equals("") && user.getPwdType() == 0) {
                passwordInput.setText(user.getPassword());
                repasswordInput.setText(user.getPassword());

                boolean flag = false;
                // Searches only the preset entries, skipping the prompt at 0 and the custom slot
                // at the end. With five entries it checks indices 1 to 3: a saved question equal
                // to questions[2] selects 2 and hides the custom row, while any other text selects
                // index 4 and is copied into myQuestionInput.
                for (i = 1; i < questions.length - 1; i++) {
                    if (questions[i].equals(user.getQuestion())) {
                        selectedQuestion = i;
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    myQuestionLayout.setVisibility(View.GONE);
                } else {
                    myQuestionLayout.setVisibility(View.VISIBLE);
                    myQuestionInput.setText("" + user.getQuestion());
                    selectedQuestion = questions.length - 1;
                }
                answerInput.setText("" + user.getAnswer());
            } else {
                // No usable saved password, so the picker starts on the prompt entry, which submit
                // will reject until the user picks a question.
                selectedQuestion = 0;
                myQuestionLayout.setVisibility(View.GONE);
            }
            // For the custom slot this shows the array's last entry, not the typed question.
            questionSelector.setText(questions[selectedQuestion]);
        }

    }

    /**
     * Wires the question picker, the scroll-on-touch behaviour of each input and the submit
     * button.
     */
    @Override
    public void initView() {

        ((TextView) findViewById(R.id.tv_choose)).setText(questions[0]);

        // Tapping the question row hides the keyboard and drops a popup list below the row. Each
        // item stores its index in selectedQuestion, updates the selector text and closes the
        // popup.
        findViewById(R.id.rl_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(emailInput.getWindowToken(),
                        0);

                // 构造popup对话框要创建的视图
                LayoutInflater inflater = LayoutInflater
                        .from(SetPwdActivity.this);
                // Inflated without a parent, so the width and height given to the PopupWindow
                // below decide its size.
                View view = inflater.inflate(
                        R.layout.dialog_question_list, null);

                // 新建popup，获得它的实例
                final PopupWindow popupWindow = new PopupWindow(view,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // 设置焦点，以便获得触摸事件
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Five item views are fixed and read questions[0] to questions[4], so the array
                // must hold at least five entries or opening the picker throws
                // ArrayIndexOutOfBoundsException.
                TextView tv1 = view.findViewById(R.id.tv_item1);
                tv1.setText(questions[0]);
                tv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(emailInput.getWindowToken(),
                                0);
                        // Picking the prompt entry resets the choice to 0, which the submit
                        // handler rejects with question_null.
                        selectedQuestion = 0;
                        myQuestionLayout.setVisibility(View.GONE);
                        questionSelector.setText(questions[selectedQuestion]);
                        popupWindow.dismiss();
                    }
                });
                TextView tv2 = view.findViewById(R.id.tv_item2);
                tv2.setText(questions[1]);
                tv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(emailInput.getWindowToken(),
                                0);
                        selectedQuestion = 1;
                        myQuestionLayout.setVisibility(View.GONE);
                        questionSelector.setText(questions[selectedQuestion]);
                        popupWindow.dismiss();
                    }
                });
                TextView tv3 = view.findViewById(R.id.tv_item3);
                tv3.setText(questions[2]);
                tv3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(emailInput.getWindowToken(),
                                0);
                        selectedQuestion = 2;
                        myQuestionLayout.setVisibility(View.GONE);
                        questionSelector.setText(questions[selectedQuestion]);
                        popupWindow.dismiss();
                    }
                });
                TextView tv4 = view.findViewById(R.id.tv_item4);
                tv4.setText(questions[3]);
                tv4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(emailInput.getWindowToken(),
                                0);
                        selectedQuestion = 3;
                        myQuestionLayout.setVisibility(View.GONE);
                        questionSelector.setText(questions[selectedQuestion]);
                        popupWindow.dismiss();
                    }
                });
                TextView tv5 = view.findViewById(R.id.tv_item5);
                tv5.setText(questions[4]);
                tv5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(emailInput.getWindowToken(),
                                0);
                        // Index 4 is the only item that reveals the custom question row. Submit
                        // reads the typed question only when 4 equals questions.length - 1, which
                        // holds with exactly five entries.
                        selectedQuestion = 4;
                        myQuestionLayout.setVisibility(View.VISIBLE);
                        questionSelector.setText(questions[selectedQuestion]);
                        popupWindow.dismiss();
                    }
                });

                // 显示popup对话框,popup对话框的位置为坐标位置下方
                popupWindow
                        .showAsDropDown(arg0, 0, 0);
            }
        });

        // After the finger lifts, each input's listener waits 200 ms, then scrolls the form to a
        // position for that field and requests focus on it. Returning false leaves the touch to
        // the EditText's own handling, so cursor placement and the keyboard still work.
        passwordInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);

                            passwordInput.requestFocus();
                        }
                    }, 200);
                }
                return false;
            }
        });

        repasswordInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Scrolls to the fixed vertical offset given by the cm_dp_92 dimension
                            // resource, not to an edge of the form.
                            scrollView.smoothScrollTo(
                                    0,
                                    getResources().getDimensionPixelSize(
                                            R.dimen.cm_dp_92));
                            repasswordInput.requestFocus();

                        }
                    }, 200);
                }
                return false;
            }
        });
        emailInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Uses its own offset, the cm_dp_184 dimension resource.
                            scrollView
                                    .smoothScrollTo(
                                            0,
                                            getResources()
                                                    .getDimensionPixelSize(
                                                            R.dimen.cm_dp_184));
                            emailInput.requestFocus();
                        }
                    }, 200);
                }
                return false;
            }
        });

        myQuestionInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The custom question field and the answer field both scroll fully to
                            // the bottom of the form.
                            scrollView.fullScroll(View.FOCUS_DOWN);
                            myQuestionInput.requestFocus();
                        }
                    }, 200);
                }
                return false;
            }
        });

        answerInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                            answerInput.requestFocus();
                        }
                    }, 200);
                }
                return false;
            }
        });

        // Checks the fields in a fixed order and stops at the first failure with a toast: empty
        // password, mismatched confirmation, bad email format, no question chosen, then an empty
        // question or answer. The record is written only when every check passes.
        findViewById(R.id.btn_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(emailInput.getWindowToken(),
                        0);

                // Prefixing with "" turns the Editable into a String. Trimming means surrounding
                // spaces are neither compared nor saved, so " abc " and "abc" count as the same
                // password.
                String password = ("" + passwordInput.getText()).trim();
                String repassword = ("" + repasswordInput.getText()).trim();
                // A full-width at sign is replaced with '@' before the format check, so an address
                // typed with that sign still passes.
                String email = emailInput.getText().toString().trim().replace("＠", "@");
                String question = "";
                String answer = "";
                if (password.equals("")) {
                    ToastHelper.showToast(new WeakReference<>(SetPwdActivity.this),
                            getString(R.string.password_null), "显示toast/设置密码页/密码为空");
                    return;
                } else if (!repassword.equals(password)) {
                    ToastHelper.showToast(new WeakReference<>(SetPwdActivity.this),
                            getString(R.string.repassword_wrong), "显示toast/设置密码页/密码错误");
                    return;
                } else if (!Pattern.compile(
                        "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")
                        .matcher(email).matches()) {
                    ToastHelper.showToast(new WeakReference<>(SetPwdActivity.this),
                            getString(R.string.wrong_email_tip), "显示toast/设置密码页/email格式错误");
                    return;
                } else if (selectedQuestion == 0) {
                    ToastHelper.showToast(new WeakReference<>(SetPwdActivity.this),
                            getString(R.string.question_null), "显示toast/设置密码页/问题为空");
                    return;
                } else {

                    // The last index means a typed question, which must not be empty. Otherwise
                    // the preset text itself is stored as the question, and initData later matches
                    // that text back to its index.
                    if (selectedQuestion == questions.length - 1) {
                        question = ("" + myQuestionInput.getText()).trim();
                        if (question.equals("")) {
                            ToastHelper.showToast(new WeakReference<>(SetPwdActivity.this),
                                    getString(R.string.question_null), "显示toast/设置密码页/问题为空");
                            return;
                        }
                        answer = ("" + answerInput.getText()).trim();
                        if (answer.equals("")) {
                            ToastHelper.showToast(new WeakReference<>(SetPwdActivity.this),
                                    getString(R.string.answer_null), "显示toast/设置密码页/答案为空");
                            return;
                        }
                    } else {
                        question = questions[selectedQuestion];
                        if (question.equals("")) {
                            ToastHelper.showToast(new WeakReference<>(SetPwdActivity.this),
                                    getString(R.string.question_null), "显示toast/设置密码页/问题为空");
                            return;
                        }
                        answer = ("" + answerInput.getText()).trim();
                        if (answer.equals("")) {
                            ToastHelper.showToast(new WeakReference<>(SetPwdActivity.this),
                                    getString(R.string.answer_null), "显示toast/设置密码页/答案为空");
                            return;
                        }
                    }
                }
                // Keys name the fields handed to userDao.updateUser. temp1 holds a JSON object
                // with pwdType 0, the value initData checks before prefilling.
                ContentValues values = new ContentValues();
                values.put("password", password);
                values.put("email", email);
                values.put("question", question);
                values.put("answer", answer);
                JsonParams jsonParams = new JsonParams();
                jsonParams.put("pwdType", 0);
                values.put("temp1", jsonParams.toString());
                // Resets the security key and type before the update. updateUser and the
                // security_json copy below both read the key back after this reset.
                SettingsPrefs.setSecurityKey(SetPwdActivity.this, "");
                SettingsPrefs.setSecurityType(SetPwdActivity.this, 0);
                boolean res = AppDataManager.userDao.updateUser(
                        SetPwdActivity.this, values, SettingsPrefs.getSecurityKey(SetPwdActivity.this), false);
                // On success the key is copied under security_json, the email step starts and
                // AppSessionState is flagged. The flag is still set if sendPasswordEmail has
                // already called finish, since finish does not stop this method.
                if (res) {
                    PrefsHelper.putString(SetPwdActivity.this, "security_json", SettingsPrefs.getSecurityKey(SetPwdActivity.this));
                    ToastHelper.showToast(new WeakReference<>(SetPwdActivity.this),
                            getString(R.string.add_password_success), "显示toast/设置密码页/添加密码成功");

                    sendPasswordEmail(email, password);

                    AppSessionState.getInstance().securityChanged = true;
                } else {
                    // A failed update shows a toast and keeps the screen open with the entered
                    // values.
                    ToastHelper.showToast(new WeakReference<>(SetPwdActivity.this),
                            getString(R.string.add_password_fail), "显示toast/设置密码页/添加密码失败");
                }
            }
        });
    }

    @Override
    public void setTAG() {
        TAG = "设置密码页面";
    }

    /**
     * Back hides the keyboard and closes without calling setResult, so the caller sees
     * RESULT_CANCELED. Returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(emailInput.getWindowToken(),
                    0);

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The toolbar home arrow behaves like Back; any other item goes to the parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(emailInput.getWindowToken(),
                        0);

                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
