// Base of the old-UI lock screens: the user whose lock is checked, unlocking, and the forgotten-password help.
package com.dralavia.periodcalendar.security;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dralavia.periodcalendar.PasswordRetrieval;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.base.BaseApp;
import com.dralavia.periodcalendar.data.AppDataManager;
import com.dralavia.periodcalendar.model_compat.UserCompat;

import dialog.ThemedAlertDialog;
import ne.AppSessionState;
import prefs.SettingsPrefs;
import unnamed.AppRouter;
import unnamed.BaseActivity2;

public class BaseSecurityActivity extends BaseActivity2 {

    /** The user whose password or PIN is checked. */
    public UserCompat currentUser;
    /** Wrong entries so far. */
    protected int failedAttempts = 0;
    /** True when a running screen asked for the lock again (only_input): unlocking returns to it. */
    protected boolean fromBackground = false;
    private ProgressDialog progressDialog;

    /** 3: show the keyboard for the focused field; 4 / 5: the retrieval e-mail was sent / failed. */
    protected final Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            if (msg.what == 3) {
                View focus = getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (focus != null && imm != null) {
                    imm.showSoftInput(focus, 0);
                }
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 4) {
                new ThemedAlertDialog.ThemedBuilder(BaseSecurityActivity.this)
                        .setTitle(R.string.retrieve_password_success_title)
                        .setMessage(Html.fromHtml(getString(R.string.retrieve_password_success_tip,
                                currentUser.getEmail()).replace("\n", "<br>")))
                        .setPositiveButton(R.string.ok, null)
                        .show();
            } else if (msg.what == 5) {
                new ThemedAlertDialog.ThemedBuilder(BaseSecurityActivity.this)
                        .setTitle(R.string.find_password)
                        .setMessage(R.string.retrieve_password_failed)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        }
    };

    @Override
    public void initData() {
        fromBackground = getIntent().getBooleanExtra("only_input", false);
        currentUser = AppDataManager.userDao.getUser(this, SettingsPrefs.getCurrentUserId(this));
    }

    /**
     * The lock was passed: a lock asked for by a running screen returns to it with RESULT_OK; the
     * start-up lock opens the main screen.
     */
    protected void unlockApp(boolean byPassword) {
        BaseApp.getAdHelper().markUnlockTime();
        AppSessionState.getInstance().passwordVerified = true;
        AppSessionState.getInstance().lockRequired = false;
        if (fromBackground) {
            setResult(Activity.RESULT_OK);
        } else {
            Intent main = AppRouter.createMainIntent(this);
            main.putExtra("showRate", true);
            main.putExtra("open_app", true);
            startActivity(main);
        }
        finish();
    }

    /** Offers to send the password to the user's e-mail address. */
    protected void openForgetPassword(final Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        String email = currentUser == null ? "" : currentUser.getEmail();
        new ThemedAlertDialog.ThemedBuilder(activity)
                .setTitle(R.string.find_password)
                .setMessage(Html.fromHtml(getString(R.string.send_email_tip,
                        "<u>" + email + "</u>").replace("\n", "<br>")))
                .setPositiveButton(R.string.online_password_retrieve, (d, which) -> sendRecoveryEmail(activity))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Sends the retrieval request in the background; the result shows through progressHandler. */
    protected void sendRecoveryEmail(Activity activity) {
        if (currentUser == null) {
            currentUser = AppDataManager.userDao.getUser(this, SettingsPrefs.getCurrentUserId(this));
        }
        final UserCompat user = currentUser;
        final Context context = activity.getApplicationContext();
        progressDialog = ProgressDialog.show(activity, null, getString(R.string.sending));
        new Thread(() -> {
            boolean sent = user != null && PasswordRetrieval.send(context,
                    PasswordRetrieval.buildQuery(activity, user.getEmail(), user.getPassword()));
            progressHandler.sendEmptyMessage(sent ? 4 : 5);
        }).start();
    }
}
