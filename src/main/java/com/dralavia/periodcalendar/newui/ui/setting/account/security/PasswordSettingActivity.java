/*
 * Edits password-based account security: password and confirmation, email, a security question
 * picked from a wheel, an optional custom question and an answer. initData loads the question
 * array, keeping the full list in questionOptions and a copy without its first entry in questions.
 * It also loads or creates the user and prefills the fields when a type-0 password exists. Text
 * watchers and index-tagged listeners are attached to each field and button. updateSaveButton
 * recolors the save button from the current field contents. Returning from request code 1 ends the
 * screen with RESULT_OK.
 */
package com.dralavia.periodcalendar.newui.ui.setting.account.security;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.view.NumberPickerView;

import java.util.Arrays;
import java.util.regex.Pattern;

import unnamed.ActivityClickListener;
import unnamed.AdaptiveLayoutHelper;
import unnamed.SecurityBinding;
import unnamed.LanguageUtil;
import unnamed.PeriodCalculator;
import unnamed.PasswordTouchListener;
import unnamed.PasswordClickListener;
import unnamed.PasswordWatcher;
import unnamed.FieldWatcher;
import unnamed.BaseActivity2;
import unnamed.AppContext2;
import unnamed.ValueChangedListener;
import unnamed.CycleCalculator;
import unnamed.DelayedRunnable;
import unnamed.NumberPickerUtil;
import unnamed.Preferences;
import unnamed.WindowDimensionCallback;

public class PasswordSettingActivity extends BaseActivity2 {
    public static final int REQUEST_CODE = 0;
    public AdaptiveLayoutHelper uiHelper;
    public SecurityBinding binding;

    /**
     * Index into questions, not questionOptions. The value questions.length - 1 is treated as the
     * custom-question entry throughout.
     */
    public int questionIndex;
    /**
     * Full array, including the first entry, which updateSaveButton and the no-password branch use
     * as the unchosen question text.
     */
    public String[] questionOptions;
    public String[] questions;


    @Override
    public final void setTAG() {
        TAG = "PasswordSettingActivity";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SecurityBinding.inflatePasswordSetting(getLayoutInflater());
        setContentViewCustom(binding.keyButton3OrRoot, true);
        uiHelper = new AdaptiveLayoutHelper(this.binding.keyButton3OrRoot, new ActivityClickListener(this, 26));

        // initData must run before updateSaveButton, because updateSaveButton reads questions and
        // questionOptions, which are null until initData fills them.
        initData();
        updateSaveButton();

        // 默认密文显示答案
        ((EditText) binding.scrollViewOrAnswerEdit).setTransformationMethod(PasswordTransformationMethod.getInstance());
        // A one-element array gives the watcher a mutable slot it can keep between callbacks. The
        // confirmation field gets its own slot below.
        String[] passwordStorage = {""};
        ((EditText) binding.keyButton8OrPasswordEdit).addTextChangedListener(new PasswordWatcher(this, passwordStorage, 0));
        ((EditText) binding.keyButton8OrPasswordEdit).setOnTouchListener(new PasswordTouchListener(this, 1));
        String[] confirmStorage = {""};
        ((EditText) binding.indicator4OrConfirmEdit).addTextChangedListener(new PasswordWatcher(this, confirmStorage, 1));
        ((EditText) binding.indicator4OrConfirmEdit).setOnTouchListener(new PasswordTouchListener(this, 2));
        ((EditText) binding.keyButton7OrEmailEdit).addTextChangedListener(new FieldWatcher(this, 0));
        ((EditText) binding.keyButton7OrEmailEdit).setOnTouchListener(new PasswordTouchListener(this, 3));
        ((EditText) binding.keyButton9OrCustomQuestionEdit).addTextChangedListener(new FieldWatcher(this, 1));
        ((EditText) binding.keyButton9OrCustomQuestionEdit).setOnTouchListener(new PasswordTouchListener(this, 4));
        ((EditText) binding.scrollViewOrAnswerEdit).addTextChangedListener(new FieldWatcher(this, 2));
        ((EditText) binding.scrollViewOrAnswerEdit).setOnTouchListener(new PasswordTouchListener(this, 0));
        // 显示密码点击事件
        ((ImageView) binding.keyButton11OrShowPasswordButton).setOnClickListener(new PasswordClickListener(this, 0));
        ((ImageView) binding.petBaseOrShowConfirmButton).setOnClickListener(new PasswordClickListener(this, 1));
        ((ImageView) binding.keyButton12OrShowAnswerButton).setOnClickListener(new PasswordClickListener(this, 2));
        // 清空邮箱按钮
        ((ImageView) binding.keyButton0OrClearEmailButton).setOnClickListener(new PasswordClickListener(this, 3));
        // 问题选择器
        ((NumberPickerView) binding.keyButton10OrQuestionPicker).setOnValueChangedListener(new ValueChangedListener(this, 5));
        ((ImageView) binding.keyButton1OrBackButton).setOnClickListener(new PasswordClickListener(this, 4));
        binding.petImageOrPickerArea.setOnClickListener(new PasswordClickListener(this, 5));
        ((RelativeLayout) binding.indicator3OrSaveButton).setOnClickListener(new PasswordClickListener(this, 6));

        ((EditText) binding.keyButton8OrPasswordEdit).requestFocus();
        // Runs on the main thread 100 ms after focus was requested on the password field.
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedRunnable(this, 20), 100);

        watchAdaptiveDimensions(new WindowDimensionCallback(this, 2));
    }

    /**
     * The email field's window token is the window's token, so the keyboard is hidden whichever
     * field has focus.
     */
    @Override
    public final void onBack() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((EditText) binding.keyButton7OrEmailEdit).getWindowToken(), 0);
        finish();
    }

    @Override
    public final void initData() {
        String[] options = getResources().getStringArray(R.array.securityQuestions);
        // If the array has 6 entries, questions gets the last 5, and index 4 then means the custom
        // question.
        questionOptions = options;
        //剪切掉第一个问题
        questions = Arrays.copyOfRange(options, 1, options.length);

        ((RelativeLayout) binding.indicator1OrQuestionRow).setOnClickListener(new PasswordClickListener(this, 7));
        ((RelativeLayout) binding.indicator2OrExtraRow).setVisibility(View.GONE);
        binding.keyButton6OrSpacer.setVisibility(View.GONE);

        Preferences preferences = AppContext2.preferences;
        // If no user exists, creating a default is tried and retried once on a false return. The
        // id is read again because creation can change it.
        int user_id = LanguageUtil.getUserId(this);
        UserCompat user = preferences.getUser(user_id, this, true);
        if (user == null) {
            if (!CycleCalculator.createDefaultUser(this, preferences, true)) {
                CycleCalculator.createDefaultUser(this, preferences, true);
            }
            user_id = LanguageUtil.getUserId(this);
            user = preferences.getUser(user_id, this, true);
        }
        if (user != null) {
            if (user.getEmail() != null && !user.getEmail().equals("")) {
                ((EditText) binding.keyButton7OrEmailEdit).setText(user.getEmail());
            }

            // Prefill happens only for a non-empty password of type 0. Any other stored state
            // takes the else branch and starts with no question chosen.
            if (user.getPassword() != null && !user.getPassword().equals("")
                    && user.getPwdType() == 0) {
                ((EditText) binding.keyButton8OrPasswordEdit).setText(user.getPassword());
                ((EditText) binding.indicator4OrConfirmEdit).setText(user.getPassword());
                questionIndex = -1;
                // The loop stops before the last entry, so a stored question that equals the last
                // label is never matched and falls through to the custom case.
                for (int i = 0; i < questions.length - 1; i++) {
                    if (questions[i].equals(user.getQuestion())) {
                        questionIndex = i;
                        binding.rootOrCustomQuestionLayout.setVisibility(View.GONE);
                        break;
                    }
                }
                // No preset matched, so the stored question is treated as custom: the custom
                // layout is shown and the picker points at the last entry.
                if (questionIndex == -1) {
                    binding.rootOrCustomQuestionLayout.setVisibility(View.VISIBLE);
                    questionIndex = questions.length - 1;
                }
                ((EditText) binding.scrollViewOrAnswerEdit).setText(String.valueOf(user.getAnswer()));
                binding.keyButton2OrQuestionText.setText(questions[questionIndex]);
            } else {
                // Shows questionOptions[0], the entry dropped from questions, while questionIndex
                // 0 points at questions[0]. updateSaveButton keeps save gray until the shown text
                // changes.
                questionIndex = 0;
                binding.keyButton2OrQuestionText.setText(questionOptions[questionIndex]);
                binding.rootOrCustomQuestionLayout.setVisibility(View.GONE);
            }
            ((NumberPickerView) binding.keyButton10OrQuestionPicker).setMinValue(0);
            ((NumberPickerView) binding.keyButton10OrQuestionPicker).setMaxValue(0);
            ((NumberPickerView) binding.keyButton10OrQuestionPicker).setDisplayedValues(questions);
            ((NumberPickerView) binding.keyButton10OrQuestionPicker).setMinValue(0);
            ((NumberPickerView) binding.keyButton10OrQuestionPicker).setMaxValue(questions.length - 1);
            // 问题选择器初始化
            NumberPickerUtil.setValue((NumberPickerView) binding.keyButton10OrQuestionPicker, questionIndex);
        } else {
            // With no user even after creation, only the text is set. The picker's range and
            // displayed values are left unset.
            binding.keyButton2OrQuestionText.setText(questionOptions[0]);
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from request code 1 closes this screen with RESULT_OK, whatever resultCode
        // was returned.
        if (requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public final void updateSaveButton() {
        String password = PeriodCalculator.getInputText((EditText) binding.keyButton8OrPasswordEdit);
        String confirm = PeriodCalculator.getInputText((EditText) binding.indicator4OrConfirmEdit);
        boolean canSubmit = !(password.equals("")) && !(confirm.equals(""));
        // The full-width at sign is normalized to "@" before matching.
        String email = ((EditText) binding.keyButton7OrEmailEdit).getText().toString().trim().replace("＠", "@");
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        boolean check = p.matcher(email).matches();
        // Custom question: the trimmed answer and the custom question text must both be non-empty.
        // Preset question: the answer is checked untrimmed, and the shown question must differ
        // from questionOptions[0].
        boolean answerEnough = questionIndex == questions.length - 1 ? !(((EditText) binding.scrollViewOrAnswerEdit).getText().toString().trim().equals(""))
                    && !(PeriodCalculator.getInputText((EditText) binding.keyButton9OrCustomQuestionEdit).equals("")) : (!(((EditText) binding.scrollViewOrAnswerEdit).getText().toString().equals(""))
                    && !(binding.keyButton2OrQuestionText.getText().toString().equals(questionOptions[0])));
        // Only the background changes here. This method does not enable or disable the button.
        if (canSubmit && check && answerEnough) {
            ((RelativeLayout) binding.indicator3OrSaveButton).setBackgroundResource(R.drawable.shape_bg_entry_save);
        } else {
            ((RelativeLayout) binding.indicator3OrSaveButton).setBackgroundResource(R.drawable.shape_bg_entry_save_gray);
        }
    }

}
