/*
 * Password screen that either unlocks the app or, when started with the "setPwd" extra, runs in
 * set-password mode. onCreate loads the layout, then runs findView, initData and initView in that
 * order; a layout failure skips all three, so no view field is bound. The forgotten-password flows
 * share the loaded user, progressDialog and contactSupportEnabled across onCreateDialog (ids 0, 3,
 * 4 and 5), the dialog builders, and two worker threads that are started behind a progress dialog.
 * buildEmailParams turns the user's email and password into an encrypted query string.
 */
package com.dralavia.periodcalendar;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import unnamed.CrashReporter;
import com.dralavia.periodcalendar.crypto.AesCipher;
import com.dralavia.periodcalendar.crypto.PayloadEncoder;
import com.dralavia.periodcalendar.data.AppDataManager;
import com.dralavia.periodcalendar.data.PillDao;
import com.dralavia.periodcalendar.data.SettingsManager;
import com.dralavia.periodcalendar.data.UserDataHelper;
import dialog.ThemedAlertDialog.ThemedBuilder;
import com.dralavia.periodcalendar.dialog.CrashLogger;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.permission.PermissionChecker;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import app.backup2.BackupUtils2;
import com.dralavia.periodcalendar.utils.MailUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class SecurityActivity extends BaseActivity {

    EditText passwordEdit;
    private TextView securityQuestionView;
    private TextView forgetPasswordView;
    TextView addAccountView;
    private Button doneButton;

    /**
     * Taken from AppDataManager in initData; it is null until initData has run.
     */
    PillDao pillDao;
    int pendingState;
    /**
     * Loaded in initData, and reloaded in dialog 0 if still null; most dialogs read its email
     * without a null check.
     */
    UserCompat user;
    /**
     * Only built in unlock mode (setPassword false); it stays null in set-password mode.
     */
    Intent mainIntent;
    /**
     * Shared by both worker launchers; sendAttachmentEmail dismisses it before starting the mail
     * app.
     */
    ProgressDialog progressDialog;
    UserDataHelper userDataHelper;
    /**
     * Set when super.onCreate or setContentView throws, so that findView, initData and initView
     * are skipped on a missing layout.
     */
    private boolean layoutFailed = false;

    /**
     * True when the caller passed the "setPwd" extra; it decides what the back key records in
     * SettingsManager.
     */
    boolean setPassword = false;

    Handler handler = new SecurityHandler(this);

    @Override
    public void findView() {
        passwordEdit = (EditText) findViewById(R.id.password);
        securityQuestionView = (TextView) findViewById(R.id.security_question);
        forgetPasswordView = (TextView) findViewById(R.id.forget_password);
        addAccountView = (TextView) findViewById(R.id.add_account);
        // The add-account link starts hidden; initView still gives it text and a listener.
        addAccountView.setVisibility(View.GONE);
        doneButton = (Button) findViewById(R.id.bt_done);
    }

    @Override
    public void initData() {
        // Clears the pending-show flag as soon as the screen loads its data.
        SettingsManager.getInstance().needShowSecurity = false;

        pillDao = AppDataManager.pillDao;
        userDataHelper = AppDataManager.userDataHelper;
        setPassword = getIntent().getBooleanExtra("setPwd", false);

        // Loads the current user by the stored user id; the dialogs and buildEmailParams read it
        // later.
        user = userDataHelper.getUser(this, AppDataManager.getUserId(this));
        if (!setPassword) {
            prepareMainIntent();
        }
    }

    @Override
    public void initView() {
        // Spanish strings get no trailing question mark; every other language gets "?" appended
        // inside the underline.
        if (locale.getLanguage().toLowerCase().equals("es")) {
            securityQuestionView.setText(Html.fromHtml("<u>" + getString(R.string.forget_password) + "</u>"));
            forgetPasswordView.setText(Html.fromHtml("<u>" + getString(R.string.forget_password_email_title) + "</u>"));
        } else {
            securityQuestionView.setText(Html.fromHtml("<u>" + getString(R.string.forget_password) + "?</u>"));
            forgetPasswordView.setText(Html.fromHtml("<u>" + getString(R.string.forget_password_email_title) + "?</u>"));
        }
        addAccountView.setText(Html.fromHtml("<u>" + getString(R.string.add_account_tip) + "</u>"));

        // The system Roboto Light font may be missing on some devices; any failure leaves the
        // default typeface in place.
        try {
            Typeface tf = Typeface.createFromFile("/system/fonts/Roboto-Light.ttf");
            securityQuestionView.setTypeface(tf);
            forgetPasswordView.setTypeface(tf);
            passwordEdit.setTypeface(tf);
            doneButton.setTypeface(tf);
            addAccountView.setTypeface(tf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        doneButton.setOnClickListener(new DoneClickListener(this));
        securityQuestionView.setOnClickListener(new QuestionClickListener(this));
        forgetPasswordView.setOnClickListener(new ForgetEmailClickListener(this));
        addAccountView.setOnClickListener(new AddAccountClickListener(this));

        // Gives the keyboard a Done key and masks the input, so PasswordEditorActionListener can
        // act on the Done action.
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEdit.setOnEditorActionListener(new PasswordEditorActionListener(this));

        // Posts message 3 to the SecurityHandler half a second after the views are wired.
        handler.sendEmptyMessageDelayed(3, 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // A failing super.onCreate is caught and reported so the activity does not crash;
        // layoutFailed then blocks the rest of setup.
        try {
            super.onCreate(savedInstanceState);
        } catch (IllegalStateException e) {
            layoutFailed = true;
            new CrashLogger(this).log("密码界面layout加载");
            CrashReporter.getInstance().report(this, e);
        }
        updateProgress(35);
        if (!layoutFailed) {
            try {
                setContentView(R.layout.security);
            } catch (Exception e) {
                layoutFailed = true;
                new CrashLogger(this).log("密码界面layout加载");
                CrashReporter.getInstance().report(this, e);
            }
        }

        // Screens 480 pixels wide or narrower skip the banner ad.
        if (getResources().getDisplayMetrics().widthPixels <= 480) {
            dontLoadBannerAd = true;
        }
        if (!layoutFailed) {
            findView();
            initData();
            initView();
            // In debug mode the stored password is pre-filled into the field.
            if (com.dralavia.periodcalendar.base.BaseApp.debugMode) {
                passwordEdit.setText(user.getPassword());
            }
        }
        updateProgress(40);
    }

    /**
     * Starts false and turns true once sendRecoveryEmail has run; it then shows the
     * contact-support choice in the retrieve and forget-password dialogs.
     */
    private boolean contactSupportEnabled = false;

    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder;
        switch (id) {
            case 0:
                // 忘记密码弹窗
                final EditText etAnswer;
                builder = new ThemedBuilder(this);
                // The dialog can be created before initData has loaded the user, so the user is
                // fetched here if needed.
                if (user == null) {
                    user = AppDataManager.userDataHelper.getUser(this, AppDataManager.getUserId(this));
                }
                builder.setTitle(getString(R.string.forget_password));
                LayoutInflater factory = LayoutInflater.from(this);
                View inflater = factory.inflate(R.layout.dialog_forget_pwd, null);

                EditText etQuestion = (EditText) inflater.findViewById(R.id.question);
                etQuestion.setText(user.getQuestion());
                // The stored question is shown read-only; only the answer field takes input and
                // receives focus.
                etQuestion.setEnabled(false);

                etAnswer = (EditText) inflater.findViewById(R.id.answer);
                etAnswer.setHint(getString(R.string.answer_hint));
                etAnswer.requestFocus();
                builder.setView(inflater);
                builder.setPositiveButton(getString(R.string.ok), new AnswerConfirmListener(this, etAnswer));
                builder.setNegativeButton(getString(R.string.cancel), new AnswerCancelListener(this, etAnswer));
                return builder.create();
            case 3:
                //密码找回弹窗
                builder = new ThemedBuilder(this);
                builder.setTitle(getString(R.string.find_password));
                builder.setMessage(getString(R.string.contact_us_tip));
                builder.setPositiveButton(getString(R.string.contact_us), new ContactUsClickListener(this));
                builder.setNegativeButton(getString(R.string.online_password_retrieve), new OnlineRetrieveListener(this));
                return builder.create();
            case 4:
                builder = new ThemedBuilder(this);
                builder.setTitle(getString(R.string.retrieve_password_success_title));
                // The email is shown underlined in red; newlines become <br> because Html.fromHtml
                // would otherwise collapse them.
                builder.setMessage(Html.fromHtml(getString(R.string.retrieve_password_success_tip, "<font color=\"red\"><u>" + user.getEmail() + "</u></font>").replace("\n", "<br>")));
                builder.setPositiveButton(getString(R.string.ok), null);
                return builder.create();
            case 5:
                builder = new ThemedBuilder(this);
                builder.setTitle(getString(R.string.find_password));
                builder.setMessage(getString(R.string.retrieve_password_failed));
                builder.setPositiveButton(getString(R.string.send_email_again), new SendAgainListener(this));
                builder.setNegativeButton(getString(R.string.contact_support), new SupportClickListener(this));
                return builder.create();
            default:
                return super.onCreateDialog(id);
        }
    }

    //返回键操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the keyboard first. In unlock mode it clears the unlocked flag; in
        // set-password mode it marks the password as canceled. It then finishes the screen and
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            View localView = getCurrentFocus();
            if (localView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
            }
            if (!setPassword) {
                SettingsManager.getInstance().unlocked = false;
            } else {
                SettingsManager.getInstance().passwordCanceled = true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (passwordEdit != null) {
            passwordEdit.requestFocus();
        }
    }

    @Override
    public void setTAG() {
        TAG = "输入密码页面";
    }

    /**
     * Builds a multi-attachment send intent that carries the given file as a Uri, added by
     * BackupUtils2. If no app can handle it, the catch block rebuilds the same intent without the
     * Gmail package restriction and tries once more. A second failure is only reported.
     */
    final void sendAttachmentEmail(String attachment) {
        try {

            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("application/octet-stream");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.forget_password_email_title));
            ArrayList<Uri> uris = new ArrayList<>();
            File file = new File(attachment);
            BackupUtils2.addFileUri(this, uris, file);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uris);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.find_passwrod_email_text));
            // From Android N on, file access goes through a granted Uri, so the receiver needs
            // read permission; setFlags replaces any earlier flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Targets Gmail directly when it is available; if that target cannot resolve, the
            // ActivityNotFoundException falls through to the unrestricted retry.
            if (MailUtils.isGmailAvailable(this)) {
                emailIntent.setPackage("com.google.android.gm");
            }
            try {
                // The progress dialog is dismissed before leaving the screen; a dismiss failure is
                // reported and does not stop the send.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                CrashReporter.getInstance().report(this, e);
            }
            startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            sendIntent.setType("application/octet-stream");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.forget_password_email_title));
            ArrayList<Uri> uris = new ArrayList<>();
            File file = new File(attachment);
            BackupUtils2.addFileUri(this, uris, file);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uris);
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.find_passwrod_email_text));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                CrashReporter.getInstance().report(this, e);
            }
            try {
                startActivity(sendIntent);
            } catch (ActivityNotFoundException e2) {
                CrashReporter.getInstance().report(this, e2);
            }
        }
    }


    /**
     * Builds the MainActivity intent used after a successful unlock, forwarding the notification
     * extras that launched this screen.
     */
    private void prepareMainIntent() {

        mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra("showRate", true);
        mainIntent.putExtra("open_app", true);
        Intent i = getIntent();
        boolean notification = i.getBooleanExtra("notification", false);
        if (notification) {
            mainIntent.putExtra("notification", notification);
            int type = i.getIntExtra("notification_type", 0);
            mainIntent.putExtra("notification_type", type);
            // Id, pill model and date are forwarded only when the type is 20000000; the date
            // defaults to the current time.
            if (type != 1 && type != 2 && type != 4 && type != 64 && type == 20000000) {
                int id = i.getIntExtra("notification_id", 0);
                mainIntent.putExtra("notification_id", id);
                int pillModel = i.getIntExtra("notification_pill_model", 0);
                mainIntent.putExtra("notification_pill_model", pillModel);

                long time = i.getLongExtra("notification_date", System.currentTimeMillis());
                mainIntent.putExtra("notification_date", time);
            }
        }
    }

    final void retrievePasswordInBackground() {

        // This progress dialog cannot be canceled, so it stays up until sendAttachmentEmail or
        // other code dismisses it.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.loding));
        progressDialog.setCancelable(false);
        Thread t = new Thread(new RetrievePasswordRunnable(this));
        t.start();
    }

    //清除本地保存的密码
    final boolean clearPasswordData() {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("password", "");
        values.put("question", "");
        values.put("answer", "");

        AppDataManager.savePassword(this, "");
        AppDataManager.saveLockType(this, 0);
        result = userDataHelper.updateUser(this, values, AppDataManager.getUserId(this));
        return result;
    }

    /**
     * Offers online retrieval; the contact-support button appears only after sendRecoveryEmail has
     * enabled it. Any exception, for example a null user, is printed, and no dialog is shown.
     */
    final void showRetrieveDialog() {
        AlertDialog dialog;
        try {
            AlertDialog.Builder b = new ThemedBuilder(this);
            b.setTitle(getString(R.string.find_password));
            b.setMessage(Html.fromHtml(getString(R.string.send_email_tip, "<font color=\"red\"><u>" + user.getEmail() + "</u></font>").replace("\n", "<br>")));
            b.setPositiveButton(getString(R.string.online_password_retrieve), new RetrieveOnlineListener(this));
            if (contactSupportEnabled) {
                b.setNegativeButton(getString(R.string.contact_support), new RetrieveSupportListener(this));
            }
            dialog = b.create();
            dialog.show();
            AnalyticsTracker.getInstance().logEvent(this, TAG, "弹出查找密码对话框", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three-button dialog built by hand from a custom layout; each listener receives the dialog
     * itself. The bottom support button is hidden until contactSupportEnabled is true.
     */
    final void showForgetPasswordDialog() {
        try {
            AlertDialog dialog = new ThemedBuilder(this).create();
            dialog.setTitle(getString(R.string.find_password));

            LayoutInflater layoutInflater = LayoutInflater.from(this);
            final View view = layoutInflater.inflate(R.layout.dialog_three_bt_layout, null);
            final TextView contentView = (TextView) view.findViewById(R.id.content);
            contentView.setTextAppearance(this, R.style.holo_dialog_text);
            final Button topButton = (Button) view.findViewById(R.id.top);
            final Button midButton = (Button) view.findViewById(R.id.mid);
            final Button bottomButton = (Button) view.findViewById(R.id.buttom);
            dialog.setView(view);
            // The first placeholder takes the red, underlined email; the second takes the
            // backup-password title in red.
            contentView.setText(Html.fromHtml(this.getString(R.string.find_password_tip, "<font color=\"red\"><u>" + user.getEmail() + "</u></font>", "<font color=\"red\">" + this.getString(R.string.backup_password_title) + "</font>")));

            topButton.setText(this.getString(R.string.search_email));
            topButton.setOnClickListener(new ThreeButtonTopListener(this, dialog));

            midButton.setText(this.getString(R.string.online_password_retrieve));
            midButton.setOnClickListener(new ThreeButtonMidListener(this, dialog));
            if (!contactSupportEnabled) {
                bottomButton.setVisibility(View.GONE);
            }
            bottomButton.setText(this.getString(R.string.contact_support));
            bottomButton.setOnClickListener(new ThreeButtonBottomListener(this, dialog));
            dialog.show();
            AnalyticsTracker.getInstance().logEvent(this, TAG, "弹出忘记密码对话框", "");
        } catch (Exception e) {
            CrashReporter.getInstance().report(this, e);
        }
    }

    /**
     * With write-storage permission, retrieval starts at once; otherwise a permission request is
     * logged and made, and its result goes to StoragePermissionCallback.
     */
    final void checkStoragePermission() {
        if (PermissionChecker.getInstance().hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            retrievePasswordInBackground();
        } else {
            AnalyticsTracker.getInstance().logEvent(this, TAG, "权限弹框", "请求-storage");
            PermissionChecker.getInstance().requestStoragePermission(this, new StoragePermissionCallback(this));
        }
    }

    /**
     * Enables the support option before the email thread starts, so later retrieve dialogs offer
     * it whatever the outcome of the send. This progress dialog, unlike the retrieval one, stays
     * cancelable.
     */
    public void sendRecoveryEmail() {
        contactSupportEnabled = true;
        progressDialog = ProgressDialog.show(this, null, getString(R.string.sending));
        Thread t = new Thread(new SendEmailRunnable(this));
        t.start();
    }

    public String buildEmailParams() {
        String params = null;
        StringBuffer sb = new StringBuffer();
        String to = user.getEmail();
        String data;
        String text = "";
        String password = user.getPassword();

        sb.append("lang=");
        Locale l = getResources().getConfiguration().locale;
        String language = l.getLanguage();
        String country = l.getCountry();
        if (language != null && !language.equals("")) {
            sb.append(language);
            if (country != null && !country.equals("")) {
                sb.append("-" + country);
            }
        }
        sb.append("&to=").append(URLEncoder.encode(to)).append("&data=");
        text = "email=" + to;
        PayloadEncoder pe = new PayloadEncoder();
        // PayloadEncoder encodes "email=<address>"; its first 16 characters and the user's
        // password are then passed to AesCipher.encrypt.
        data = pe.encode(text);
        if (data != null && !data.equals("") && data.length() >= 16) {
            byte[] encrypted = AesCipher.encrypt(data.substring(0, 16), password);
            if (encrypted == null) {
                return null;
            }
            params = sb.append(AesCipher.encodeBytes(encrypted)).toString();
        }
        return params;
    }
}
