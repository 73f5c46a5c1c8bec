// Key, button, dialog and background handlers of the lock screens PinActivity and SecurityActivity.
package com.dralavia.periodcalendar;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dralavia.periodcalendar.data.SettingsManager;
import com.dralavia.periodcalendar.permission.PermissionCallback;
import com.dralavia.periodcalendar.setting.AccountActivity;
import com.dralavia.periodcalendar.utils.ToastHelper;

import java.lang.ref.WeakReference;


/** Results of the background work of PinActivity: 4 retrieval sent, 5 retrieval failed. */
class PinHandler extends Handler {
    private final WeakReference<PinActivity> ref;

    PinHandler(PinActivity activity) {
        super(Looper.getMainLooper());
        ref = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        PinActivity activity = ref.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        if (msg.what == 4 || msg.what == 5) {
            activity.showDialog(msg.what);
        }
    }
}

/** Adds one digit to the PIN; the fourth digit checks it. */
class PinDigitListener implements View.OnClickListener {
    private final PinActivity activity;
    private final String digit;

    PinDigitListener(PinActivity activity, String digit) {
        this.activity = activity;
        this.digit = digit;
    }

    @Override
    public void onClick(View v) {
        if (activity.filledCount >= 4) {
            return;
        }
        activity.pinInput += digit;
        activity.filledCount++;
        activity.updatePinDots();
        if (activity.filledCount == 4) {
            activity.checkPassword();
        }
    }
}

class Digit0Listener extends PinDigitListener {
    Digit0Listener(PinActivity activity) {
        super(activity, "0");
    }
}

class Digit1Listener extends PinDigitListener {
    Digit1Listener(PinActivity activity) {
        super(activity, "1");
    }
}

class Digit2Listener extends PinDigitListener {
    Digit2Listener(PinActivity activity) {
        super(activity, "2");
    }
}

class Digit3Listener extends PinDigitListener {
    Digit3Listener(PinActivity activity) {
        super(activity, "3");
    }
}

class Digit4Listener extends PinDigitListener {
    Digit4Listener(PinActivity activity) {
        super(activity, "4");
    }
}

class Digit5Listener extends PinDigitListener {
    Digit5Listener(PinActivity activity) {
        super(activity, "5");
    }
}

class Digit6Listener extends PinDigitListener {
    Digit6Listener(PinActivity activity) {
        super(activity, "6");
    }
}

class Digit7Listener extends PinDigitListener {
    Digit7Listener(PinActivity activity) {
        super(activity, "7");
    }
}

class Digit8Listener extends PinDigitListener {
    Digit8Listener(PinActivity activity) {
        super(activity, "8");
    }
}

class Digit9Listener extends PinDigitListener {
    Digit9Listener(PinActivity activity) {
        super(activity, "9");
    }
}

/** Clears the typed PIN. */
class CancelListener implements View.OnClickListener {
    private final PinActivity activity;

    CancelListener(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pinInput = "";
        activity.filledCount = 0;
        activity.updatePinDots();
    }
}

/** Removes the last typed digit. */
class DeleteListener implements View.OnClickListener {
    private final PinActivity activity;

    DeleteListener(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.filledCount > 0 && activity.pinInput.length() > 0) {
            activity.pinInput = activity.pinInput.substring(0, activity.pinInput.length() - 1);
            activity.filledCount--;
            activity.updatePinDots();
        }
    }
}

/** Contact support: the data file goes by e-mail once storage may be used. */
class ContactUsListener implements DialogInterface.OnClickListener {
    private final PinActivity activity;

    ContactUsListener(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.checkStoragePermission();
    }
}

class ContactSupportListener extends ContactUsListener {
    ContactSupportListener(PinActivity activity) {
        super(activity);
    }
}

class ContactSupportFailedListener extends ContactUsListener {
    ContactSupportFailedListener(PinActivity activity) {
        super(activity);
    }
}

/** Sends the password to the user's e-mail through the retrieval service. */
class SendEmailListener implements DialogInterface.OnClickListener {
    private final PinActivity activity;

    SendEmailListener(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sendPasswordEmail();
    }
}

class SendEmailAgainListener extends SendEmailListener {
    SendEmailAgainListener(PinActivity activity) {
        super(activity);
    }
}

/** Online retrieval from either lock screen. */
class OnlineRetrieveListener implements DialogInterface.OnClickListener {
    private PinActivity pinActivity;
    private SecurityActivity securityActivity;

    OnlineRetrieveListener(PinActivity activity) {
        pinActivity = activity;
    }

    OnlineRetrieveListener(SecurityActivity activity) {
        securityActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (pinActivity != null) {
            pinActivity.sendPasswordEmail();
        } else {
            securityActivity.sendRecoveryEmail();
        }
    }
}

/** Posts the retrieval request and reports 4 (sent) or 5 (failed) to the PIN screen. */
class SendPasswordRunnable implements Runnable {
    private final PinActivity activity;

    SendPasswordRunnable(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean sent = PasswordRetrieval.send(activity, activity.buildEmailQuery());
        activity.handler.sendEmptyMessage(sent ? 4 : 5);
    }
}

/** Copies the database and opens the e-mail to support with it. */
class ExportRunnable implements Runnable {
    private final PinActivity activity;

    ExportRunnable(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final String file = PasswordRetrieval.exportDatabase(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (file != null) {
                    activity.sendEmailWithFile(file);
                } else {
                    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    activity.showDialog(5);
                }
            }
        });
    }
}

/** Storage permission for the support e-mail of either lock screen. */
class StoragePermissionCallback implements PermissionCallback {
    private PinActivity pinActivity;
    private SecurityActivity securityActivity;

    StoragePermissionCallback(PinActivity activity) {
        pinActivity = activity;
    }

    StoragePermissionCallback(SecurityActivity activity) {
        securityActivity = activity;
    }

    @Override
    public void onGranted() {
        if (pinActivity != null) {
            pinActivity.startExport();
        } else {
            securityActivity.retrievePasswordInBackground();
        }
    }

    @Override
    public void onDenied(boolean alwaysDeny) {
    }
}

/** 3 shows the keyboard; 4 and 5 report the retrieval to the password screen. */
class SecurityHandler extends Handler {
    private final WeakReference<SecurityActivity> ref;

    SecurityHandler(SecurityActivity activity) {
        super(Looper.getMainLooper());
        ref = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        SecurityActivity activity = ref.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (msg.what == 3) {
            if (activity.passwordEdit != null) {
                activity.passwordEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(activity.passwordEdit, 0);
                }
            }
            return;
        }
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        if (msg.what == 4 || msg.what == 5) {
            activity.showDialog(msg.what);
        }
    }
}

/** Checks the typed password: the right one opens the main screen (or confirms), a wrong one is refused. */
class DoneClickListener implements View.OnClickListener {
    private final SecurityActivity activity;

    DoneClickListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String typed = activity.passwordEdit.getText().toString();
        if (activity.user != null && activity.user.getPassword() != null
                && activity.user.getPassword().equals(typed)) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.passwordEdit.getWindowToken(), 0);
            }
            if (!activity.setPassword) {
                SettingsManager.getInstance().unlocked = true;
                activity.startActivity(activity.mainIntent);
            } else {
                SettingsManager.getInstance().passwordCanceled = false;
                activity.setResult(Activity.RESULT_OK);
            }
            activity.finish();
        } else {
            ToastHelper.showToast(new WeakReference<Context>(activity),
                    activity.getString(R.string.password_wrong), "显示toast/密码输入页/密码错误");
            activity.passwordEdit.setText("");
        }
    }
}

/** The keyboard's done key checks the password like the done button. */
class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    private final SecurityActivity activity;

    PasswordEditorActionListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            new DoneClickListener(activity).onClick(v);
            return true;
        }
        return false;
    }
}

/** Opens the security-question dialog. */
class QuestionClickListener implements View.OnClickListener {
    private final SecurityActivity activity;

    QuestionClickListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog(0);
    }
}

/** Opens the forgotten-password choices (search e-mail, online retrieval, support). */
class ForgetEmailClickListener implements View.OnClickListener {
    private final SecurityActivity activity;

    ForgetEmailClickListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showForgetPasswordDialog();
    }
}

/** Opens the account page. */
class AddAccountClickListener implements View.OnClickListener {
    private final SecurityActivity activity;

    AddAccountClickListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, AccountActivity.class));
    }
}

/** The right answer to the security question clears the password and opens the app. */
class AnswerConfirmListener implements DialogInterface.OnClickListener {
    private final SecurityActivity activity;
    private final EditText answerEdit;

    AnswerConfirmListener(SecurityActivity activity, EditText answerEdit) {
        this.activity = activity;
        this.answerEdit = answerEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        hideKeyboard(activity, answerEdit);
        String answer = answerEdit.getText().toString().trim();
        if (activity.user == null || activity.user.getAnswer() == null
                || !activity.user.getAnswer().trim().equals(answer)) {
            ToastHelper.showToast(new WeakReference<Context>(activity),
                    activity.getString(R.string.answer_wrong), "显示toast/密码输入页/答案错误");
            return;
        }
        if (!activity.clearPasswordData()) {
            ToastHelper.showToast(new WeakReference<Context>(activity),
                    activity.getString(R.string.clear_password_fail), "显示toast/密码输入页/清除密码失败");
            return;
        }
        ToastHelper.showToast(new WeakReference<Context>(activity),
                activity.getString(R.string.clear_password_success), "显示toast/密码输入页/清除密码成功");
        if (!activity.setPassword) {
            SettingsManager.getInstance().unlocked = true;
            activity.startActivity(activity.mainIntent);
        } else {
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }

    static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

/** Closes the security-question dialog. */
class AnswerCancelListener implements DialogInterface.OnClickListener {
    private final SecurityActivity activity;
    private final EditText answerEdit;

    AnswerCancelListener(SecurityActivity activity, EditText answerEdit) {
        this.activity = activity;
        this.answerEdit = answerEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnswerConfirmListener.hideKeyboard(activity, answerEdit);
        dialog.dismiss();
    }
}

/** Contact support with the data file, from the password screen. */
class ContactUsClickListener implements DialogInterface.OnClickListener {
    private final SecurityActivity activity;

    ContactUsClickListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.checkStoragePermission();
    }
}

class SupportClickListener extends ContactUsClickListener {
    SupportClickListener(SecurityActivity activity) {
        super(activity);
    }
}

class RetrieveSupportListener extends ContactUsClickListener {
    RetrieveSupportListener(SecurityActivity activity) {
        super(activity);
    }
}

/** Online retrieval from the password screen. */
class SendAgainListener implements DialogInterface.OnClickListener {
    private final SecurityActivity activity;

    SendAgainListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sendRecoveryEmail();
    }
}

class RetrieveOnlineListener extends SendAgainListener {
    RetrieveOnlineListener(SecurityActivity activity) {
        super(activity);
    }
}

/** Copies the database and opens the e-mail to support with it. */
class RetrievePasswordRunnable implements Runnable {
    private final SecurityActivity activity;

    RetrievePasswordRunnable(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final String file = PasswordRetrieval.exportDatabase(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (file != null) {
                    activity.sendAttachmentEmail(file);
                } else {
                    activity.handler.sendEmptyMessage(5);
                }
            }
        });
    }
}

/** Posts the retrieval request and reports 4 (sent) or 5 (failed) to the password screen. */
class SendEmailRunnable implements Runnable {
    private final SecurityActivity activity;

    SendEmailRunnable(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean sent = PasswordRetrieval.send(activity, activity.buildEmailParams());
        activity.handler.sendEmptyMessage(sent ? 4 : 5);
    }
}

/** Three-button dialog, top: open the e-mail app to search for the backup-password mail. */
class ThreeButtonTopListener implements View.OnClickListener {
    private final SecurityActivity activity;
    private final AlertDialog dialog;

    ThreeButtonTopListener(SecurityActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastHelper.showToast(new WeakReference<Context>(activity),
                    activity.getString(R.string.search_email), "显示toast/密码输入页/无邮件应用");
        }
    }
}

/** Three-button dialog, middle: online retrieval. */
class ThreeButtonMidListener implements View.OnClickListener {
    private final SecurityActivity activity;
    private final AlertDialog dialog;

    ThreeButtonMidListener(SecurityActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.showRetrieveDialog();
    }
}

/** Three-button dialog, bottom: contact support with the data file. */
class ThreeButtonBottomListener implements View.OnClickListener {
    private final SecurityActivity activity;
    private final AlertDialog dialog;

    ThreeButtonBottomListener(SecurityActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.checkStoragePermission();
    }
}
