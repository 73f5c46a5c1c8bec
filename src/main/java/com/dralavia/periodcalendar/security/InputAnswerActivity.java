/*
 * Shows the user's security question and a masked field for typing the answer. onCreate guards two
 * steps, the base activity setup and the layout inflation, with loadFailed. A failure in either
 * step shows an error dialog, reports the exception and skips all later view setup. On success it
 * loads the password configuration if none is held yet, sets the answer field's input type from
 * the stored answer, and attaches click handlers.
 */
package com.dralavia.periodcalendar.security;

import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

import unnamed.ActivityClickListener;
import unnamed.AdaptiveLayoutHelper;
import com.dralavia.periodcalendar.data.AppDataManager;
import prefs.SettingsPrefs;
import unnamed.ClickHandler;
import unnamed.DateFormatter;
import unnamed.DimensionHandler;
import unnamed.ErrorDialog;
import unnamed.ErrorReporter;
import unnamed.LanguageUtil;

/**
 * 输入答案界面
 */

public class InputAnswerActivity extends BaseSecurityActivity {

    public EditText answerEdit;
    /**
     * Once true, every later step of onCreate is skipped, so the views, fields and listeners stay
     * unset.
     */
    public boolean loadFailed = false;

    public AdaptiveLayoutHelper viewHelper;
    public View rootView;

    @Override
    public final void setTAG() {
        TAG = "输入答案页面";
    }

    @Override
    public final void onBackPressedCompat() {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Set only when super.onCreate returns normally.
            dontLoadBannerAd = true;
        } catch (IllegalStateException e) {
            loadFailed = true;
            new ErrorDialog(this).show("答案界面layout加载");
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.mode = -2;
                reporter.lastErrorType = -1;
                reporter.lastErrorCode = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter.instance.report(this, e);
        }

        if (!loadFailed) {
            try {
                android.view.View layoutView = LayoutInflater.from(InputAnswerActivity.this).inflate(R.layout.activity_input_answer, null);
                setContentViewCustom(layoutView);
                rootView = layoutView;
                viewHelper = new AdaptiveLayoutHelper(layoutView, new ActivityClickListener(this, 3));
            } catch (Exception e) {
                loadFailed = true;

                new ErrorDialog(this).show("答案界面layout加载");
                if (ErrorReporter.instance == null) {
                    ErrorReporter reporter = new ErrorReporter();
                    reporter.mode = -2;
                    reporter.lastErrorType = -1;
                    reporter.lastErrorCode = -1;
                    ErrorReporter.instance = reporter;
                }
                ErrorReporter.instance.report(this, e);
            }
        }

        if (!loadFailed) {
            initData();
            // The back icon, the clear icon and the button area each get a ClickHandler with a
            // different selector value: 0, 1 and 2.
            findViewById(R.id.iv_back).setOnClickListener(new ClickHandler(this, 0));
            answerEdit = (EditText) findViewById(R.id.et_answer);
            answerEdit.requestFocus();
            if (currentUser == null) {
                // Loaded from userDao for the current password mode only when the base class has
                // not already provided it.
                currentUser = AppDataManager.userDao.getUser(this, SettingsPrefs.getCurrentUserId(this));
            }
            // Both branches mask the typed characters; only the other branch also adds the
            // password variation flag to the input type.
            if (DateFormatter.isNumericAnswer(currentUser.getAnswer())) {
                //数字
                answerEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                answerEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                answerEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                answerEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            TextView questionView = (TextView) findViewById(R.id.tv_question);
            questionView.setText(currentUser.getQuestion());
            findViewById(R.id.iv_answer_clear).setOnClickListener(new ClickHandler(this, 1));
            findViewById(R.id.btn_layout).setOnClickListener(new ClickHandler(this, 2));

            watchAdaptiveDimensions(new DimensionHandler(this, 22));
        }
    }
}
