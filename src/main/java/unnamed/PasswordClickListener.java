// Taps of the new-UI password setting screen: 0-2 show/hide the password, its repetition and the answer, 3 clear the e-mail, 4 back, 5 close the question wheel, 6 save, 7 open/close the question wheel.
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.newui.ui.setting.account.security.PasswordSettingActivity;
import com.dralavia.periodcalendar.newui.ui.setting.account.security.ToggleClickListener;
import com.dralavia.periodcalendar.utils.ToastHelper;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public final class PasswordClickListener implements View.OnClickListener {
    /** The lock type of a text password (1 is a PIN). */
    private static final int LOCK_TYPE_PASSWORD = 0;
    private static final Pattern EMAIL = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    private final PasswordSettingActivity activity;
    private final int code;

    public PasswordClickListener(PasswordSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        switch (code) {
            case 0:
                toggleShown((EditText) activity.binding.keyButton8OrPasswordEdit);
                break;
            case 1:
                toggleShown((EditText) activity.binding.indicator4OrConfirmEdit);
                break;
            case 2:
                toggleShown((EditText) activity.binding.scrollViewOrAnswerEdit);
                break;
            case 3:
                ((EditText) activity.binding.keyButton7OrEmailEdit).setText("");
                break;
            case 4:
                activity.onBack();
                break;
            case 5:
                activity.binding.rlQuestionPicker.setVisibility(View.GONE);
                activity.binding.viewLine.setVisibility(View.GONE);
                break;
            case 6:
                save();
                break;
            case 7:
                hideKeyboard();
                new ToggleClickListener(activity).onClick(v);
                break;
        }
    }

    private void toggleShown(EditText edit) {
        if (edit.getTransformationMethod() instanceof PasswordTransformationMethod) {
            edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        edit.setSelection(edit.getText().length());
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(((EditText) activity.binding.keyButton7OrEmailEdit).getWindowToken(), 0);
        }
    }

    private void toast(int res) {
        ToastHelper.showToast(new WeakReference<Context>(activity), activity.getString(res), "");
    }

    /** Stores the password, the e-mail, the security question and its answer on the user; the next start then asks for the password. */
    private void save() {
        String password = PeriodCalculator.getInputText((EditText) activity.binding.keyButton8OrPasswordEdit);
        String confirm = PeriodCalculator.getInputText((EditText) activity.binding.indicator4OrConfirmEdit);
        if (password.equals("")) {
            toast(R.string.password_null);
            return;
        }
        if (!password.equals(confirm)) {
            toast(R.string.repassword_wrong);
            return;
        }
        String email = ((EditText) activity.binding.keyButton7OrEmailEdit).getText().toString().trim().replace("＠", "@");
        if (!EMAIL.matcher(email).matches()) {
            toast(R.string.email_wrong);
            return;
        }
        String question;
        if (activity.questionIndex == activity.questions.length - 1) {
            question = PeriodCalculator.getInputText((EditText) activity.binding.keyButton9OrCustomQuestionEdit);
        } else if (activity.binding.keyButton2OrQuestionText.getText().toString().equals(activity.questionOptions[0])) {
            question = "";
        } else {
            question = activity.questions[activity.questionIndex];
        }
        if (question.equals("")) {
            toast(R.string.question_null);
            return;
        }
        String answer = ((EditText) activity.binding.scrollViewOrAnswerEdit).getText().toString().trim();
        if (answer.equals("")) {
            toast(R.string.answer_null);
            return;
        }
        int uid = LanguageUtil.getUserId(activity);
        UserCompat user = AppContext2.preferences.getUser(uid, activity, true);
        ContentValues values = new ContentValues();
        values.put("password", password);
        values.put("email", email);
        values.put("question", question);
        values.put("answer", answer);
        if (user != null) {
            user.setPwdType(LOCK_TYPE_PASSWORD);
            user.setEmail(email);
            values.put("temp1", user.toJsonString());
        }
        if (user != null && AppContext2.preferences.updateUser(activity, values, uid, false, true)) {
            BackupHelper.markSecurityChanged(uid, activity);
            LanguageUtil.setSecurityPassword(activity, password);
            LanguageUtil.setLockType(LOCK_TYPE_PASSWORD, activity);
            toast(R.string.add_password_success);
            hideKeyboard();
            activity.setResult(android.app.Activity.RESULT_OK);
            activity.finish();
        } else {
            toast(R.string.add_password_fail);
        }
    }
}
