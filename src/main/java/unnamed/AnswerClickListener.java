// Buttons of the new-UI security-answer screen: 0 back, 1 clear the answer, 2 check it (the right answer clears the lock).
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.data.AppDataManager;
import com.dralavia.periodcalendar.newui.ui.setting.account.security.InputAnswerActivity;
import com.dralavia.periodcalendar.utils.ToastHelper;

import java.lang.ref.WeakReference;

import prefs.SettingsPrefs;

public class AnswerClickListener implements View.OnClickListener {
    private final InputAnswerActivity activity;
    private final int code;

    public AnswerClickListener(InputAnswerActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        switch (code) {
            case 0:
                activity.onBackPressedCompat();
                break;
            case 1:
                activity.binding.answerInput.setText("");
                break;
            case 2:
                checkAnswer();
                break;
            default:
                break;
        }
    }

    private void checkAnswer() {
        String answer = activity.binding.answerInput.getText().toString().trim();
        if (activity.user == null || activity.user.getAnswer() == null
                || !activity.user.getAnswer().trim().equals(answer)) {
            ToastHelper.showToast(new WeakReference<Context>(activity),
                    activity.getString(R.string.answer_wrong), "显示toast/答案页/答案错误");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("password", "");
        values.put("question", "");
        values.put("answer", "");
        if (AppDataManager.userDao.updateUser(activity, values, SettingsPrefs.getCurrentUserId(activity))) {
            LanguageUtil.setSecurityPassword(activity, ""); // the security page's password setting and the lock key
            AppDataManager.saveLockType(activity, 0);
            ToastHelper.showToast(new WeakReference<Context>(activity),
                    activity.getString(R.string.clear_password_success), "显示toast/答案页/清除密码成功");
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            ToastHelper.showToast(new WeakReference<Context>(activity),
                    activity.getString(R.string.clear_password_fail), "显示toast/答案页/清除密码失败");
        }
    }
}
