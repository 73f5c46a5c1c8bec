/*
 * Runs the four-digit PIN screen, which either unlocks the app or confirms a PIN while one is
 * being set, depending on the "setPwd" extra. onCreate inflates the layout, then calls findView,
 * initData and initView in that order, and stops before them if inflation fails. Each digit the
 * user types goes into pinInput, filledCount drives the dot images, and checkPassword compares
 * pinInput with the stored user's password. Repeated wrong guesses lead to a find-password dialog,
 * which can email the password or export a file and attach it to a support email. Those two jobs
 * run on worker threads behind a ProgressDialog.
 */
package com.dralavia.periodcalendar;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.crypto.AesCipher;
import com.dralavia.periodcalendar.crypto.PayloadEncoder;
import com.dralavia.periodcalendar.data.AppDataManager;
import com.dralavia.periodcalendar.data.SettingsManager;
import dialog.ThemedAlertDialog;
import com.dralavia.periodcalendar.dialog.CrashLogger;
import app.backup2.EventReporter;
import unnamed.CrashReporter;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.permission.PermissionChecker;
import app.theme.ThemeResources;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import app.backup2.BackupUtils2;
import com.dralavia.periodcalendar.utils.MailUtils;
import com.dralavia.periodcalendar.utils.ToastHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class PinActivity extends BaseActivity {
    /**
     * Incremented on every checkPassword call, right or wrong, and never reset here. A mismatch on
     * the first or second call only shows a toast; from the third call on, each mismatch also
     * opens the find-password dialog.
     */
    private int      failedAttempts = 0;//失败尝试次数
    private ImageView pinDot1;
    private ImageView pinDot2;
    private ImageView pinDot3;
    private ImageView pinDot4;
    /**
     * The digits typed so far; checkPassword compares it with the stored password and empties it
     * on a mismatch.
     */
    String    pinInput = "";
    /**
     * Number of filled dots; updatePinDots shows 1 to 4 filled dots and treats any other value as
     * empty.
     */
    int       filledCount = 0;

    private TextView  digit1;
    private TextView digit2;
    private TextView digit3;
    private TextView digit4;
    private TextView digit5;
    private TextView digit6;
    private TextView digit7;
    private TextView digit8;
    private TextView digit9;
    private TextView digit0;
    private TextView cancelButton;
    private ImageView deleteButton;

    /**
     * Built by initData only in unlock mode; checkPassword starts it after a correct PIN, so it
     * stays null while a PIN is being set and is never used then.
     */
    private Intent     mainIntent;
    private UserCompat user;
    /**
     * Set by sendPasswordEmail; once true, later find-password dialogs also offer the
     * contact-support button.
     */
    private boolean forgotPassword = false;
    ProgressDialog progressDialog;

    /**
     * True when the caller passed "setPwd"; it switches checkPassword and the back key between the
     * unlock and confirm-PIN paths.
     */
    private boolean isSettingPin = false;
    Handler handler = new PinHandler(this);

    /**
     * The export needs write access to external storage: with the permission it starts at once,
     * otherwise the request's callback object handles the rest.
     */
    final void checkStoragePermission() {
        if (!PermissionChecker.getInstance().hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            AnalyticsTracker.getInstance().logEvent(this, TAG, "权限弹框", "请求-storage");
            PermissionChecker.getInstance()
                .requestStoragePermission(this, new StoragePermissionCallback(this));
        } else {
            startExport();
        }
    }

    /**
     * Redraws all four dots from filledCount alone, so callers must update filledCount first; for
     * example, filledCount 2 shows dots 1 and 2 on and dots 3 and 4 off.
     */
    final void updatePinDots() {
        switch (filledCount) {
            case 1 :
                pinDot1.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                pinDot2.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
                pinDot3.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
                pinDot4.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
                break;
            case 2 :
                pinDot1.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                pinDot2.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                pinDot3.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
                pinDot4.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
                break;
            case 3 :
                pinDot1.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                pinDot2.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                pinDot3.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                pinDot4.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
                break;
            case 4 :
                pinDot1.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                pinDot2.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                pinDot3.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                pinDot4.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_on));
                break;
            // Covers 0 and any count above 4, showing every dot off.
            default:
                pinDot1.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
                pinDot2.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
                pinDot3.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
                pinDot4.setImageDrawable(ThemeResources.getDrawable2(this, R.drawable.shape_round_pin_off));
        }
    }

    /**
     * Each view id goes through ThemeResources.getIdId before lookup, so the themed layout
     * inflated in onCreate must contain these ids.
     */
    @Override
    public void findView() {

        pinDot1 = (ImageView) findViewById(ThemeResources.getIdId(this, R.id.pin_1));
        pinDot2 = (ImageView) findViewById(ThemeResources.getIdId(this, R.id.pin_2));
        pinDot3 = (ImageView) findViewById(ThemeResources.getIdId(this, R.id.pin_3));
        pinDot4 = (ImageView) findViewById(ThemeResources.getIdId(this, R.id.pin_4));

        digit1 = (TextView) findViewById(ThemeResources.getIdId(this, R.id.num_1));
        digit2 = (TextView) findViewById(ThemeResources.getIdId(this, R.id.num_2));
        digit3 = (TextView) findViewById(ThemeResources.getIdId(this, R.id.num_3));
        digit4 = (TextView) findViewById(ThemeResources.getIdId(this, R.id.num_4));
        digit5 = (TextView) findViewById(ThemeResources.getIdId(this, R.id.num_5));
        digit6 = (TextView) findViewById(ThemeResources.getIdId(this, R.id.num_6));
        digit7 = (TextView) findViewById(ThemeResources.getIdId(this, R.id.num_7));
        digit8 = (TextView) findViewById(ThemeResources.getIdId(this, R.id.num_8));
        digit9 = (TextView) findViewById(ThemeResources.getIdId(this, R.id.num_9));
        digit0 = (TextView) findViewById(ThemeResources.getIdId(this, R.id.num_0));

        cancelButton = (TextView) findViewById(ThemeResources.getIdId(this, R.id.num_cancle));
        deleteButton = (ImageView) findViewById(ThemeResources.getIdId(this, R.id.num_del));
    }

    @Override
    public void initData() {
        // Clears the shared fromSetting flag each time this screen opens.
        SettingsManager.getInstance().fromSetting = false;
        isSettingPin = this.getIntent().getBooleanExtra("setPwd", false);
        // The current user is loaded here so the dialogs and checkPassword can read its email and
        // password.
        user = AppDataManager.userDao.getUserById(this, AppDataManager.getCurrentUserId(this));
        // Only the unlock path needs somewhere to go after a correct PIN; the confirm path just
        // returns a result.
        if (!isSettingPin) {
            mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("showRate", true);
            mainIntent.putExtra("open_app", true);

            Intent intent = getIntent();
            boolean isNoti = intent.getBooleanExtra("notification", false);
            if (isNoti) {
                mainIntent.putExtra("notification", isNoti);
                int type = intent.getIntExtra("notification_type", 0);
                mainIntent.putExtra("notification_type", type);
                // Taken together, these comparisons pass only when type equals 20000000, so the
                // id, pill model and date are forwarded only for that type; the type itself is
                // forwarded for every notification.
                if (type != 1 && type != 2 && type != 4 && type != 64 && type == 20000000) {
                    int id = intent.getIntExtra("notification_id", 0);
                    mainIntent.putExtra("notification_id", id);
                    int pill_model = intent.getIntExtra("notification_pill_model", 0);
                    mainIntent.putExtra("notification_pill_model", pill_model);

                    // If the extra is missing, the current time is used, so MainActivity always
                    // receives a date for this type.
                    long date = intent.getLongExtra("notification_date", System.currentTimeMillis());
                    mainIntent.putExtra("notification_date", date);
                }
            }
        }
    }

    /**
     * Must run after findView, because every button field is still null until then.
     */
    @Override
    public void initView() {

        digit1.setOnClickListener(new Digit1Listener(this));
        digit2.setOnClickListener(new Digit2Listener(this));
        digit3.setOnClickListener(new Digit3Listener(this));
        digit4.setOnClickListener(new Digit4Listener(this));
        digit5.setOnClickListener(new Digit5Listener(this));
        digit6.setOnClickListener(new Digit6Listener(this));
        digit7.setOnClickListener(new Digit7Listener(this));
        digit8.setOnClickListener(new Digit8Listener(this));
        digit9.setOnClickListener(new Digit9Listener(this));
        digit0.setOnClickListener(new Digit0Listener(this));
        cancelButton.setOnClickListener(new CancelListener(this));
        deleteButton.setOnClickListener(new DeleteListener(this));
    }

    /**
     * The status bar color is set before the content view so the first frame already uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setStatusBarColor(Color.parseColor("#e16a76"));
            setContentView(ThemeResources.inflateLayout(this, R.layout.activity_pin));
        } catch (Exception e) {
            new CrashLogger(this).log("PIN码界面layout加载");
            CrashReporter.getInstance().report(this, e);
            return;
        }
        findView();
        initData();
        initView();
    }

    /**
     * Builds the dialogs for ids 3 to 5; other ids fall through to the default handling. Id 3
     * offers contact or online retrieval, id 4 reports a successful retrieval, and id 5 offers to
     * resend or to contact support after a failure.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 3 :
                AlertDialog.Builder bl = new ThemedAlertDialog.ThemedBuilder(this);
                bl.setTitle(getString(R.string.find_password));
                bl.setMessage(getString(R.string.contact_us_tip));
                bl.setPositiveButton(getString(R.string.contact_us), new ContactUsListener(this));
                bl.setNegativeButton(getString(R.string.online_password_retrieve),
                    new OnlineRetrieveListener(this));
                return bl.create();
            case 4 :
                // 找回密码成功
                AlertDialog.Builder bl1 = new ThemedAlertDialog.ThemedBuilder(this);
                bl1.setTitle(getString(R.string.retrieve_password_success_title));

                // The user's email is wrapped in red, underlined HTML, and newlines in the string
                // resource become <br> so Html.fromHtml keeps the line breaks.
                String emailLink = "<font color=\"red\"><u>" + user.getEmail() + "</u></font>";
                bl1.setMessage(Html.fromHtml(getString(R.string.retrieve_password_success_tip, emailLink)
                    .replace("\n", "<br>")));
                bl1.setPositiveButton(getString(R.string.ok), null);
                return bl1.create();
            case 5 :
                AlertDialog.Builder bl2 = new ThemedAlertDialog.ThemedBuilder(this);
                bl2.setTitle(getString(R.string.find_password));
                bl2.setMessage(getString(R.string.retrieve_password_failed));
                bl2.setPositiveButton(getString(R.string.send_email_again), new SendEmailAgainListener(this));
                bl2.setNegativeButton(getString(R.string.contact_support), new ContactSupportFailedListener(this));
                return bl2.create();
        }
        return super.onCreateDialog(id);
    }

    /**
     * Back always closes the screen, and the key is consumed so the default back handling does not
     * also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Leaving the unlock path clears hasPassWord; leaving the set path sets activePassWord
            // to true.
            if (!isSettingPin) {
                SettingsManager.getInstance().hasPassWord = false;
            } else {
                SettingsManager.getInstance().activePassWord = true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setTAG() {
        TAG = "输入Pin页面";
    }

    /**
     * Any exception while building or showing the dialog is printed and swallowed, so a failure
     * here never ends the PIN flow.
     */
    final void showFindPasswordDialog() {
        try {
            AlertDialog.Builder bl = new ThemedAlertDialog.ThemedBuilder(this);
            bl.setTitle(getString(R.string.find_password));
            String emailLink = "<font color=\"red\"><u>" + user.getEmail() + "</u></font>";
            bl.setMessage(Html.fromHtml(getString(R.string.send_email_tip, emailLink).replace("\n", "<br>")));
            bl.setPositiveButton(getString(R.string.online_password_retrieve), new SendEmailListener(this));
            // forgotPassword only becomes true after sendPasswordEmail, so the support option
            // shows up only once an email send has been tried.
            if (forgotPassword) {
                bl.setNegativeButton(getString(R.string.contact_support), new ContactSupportListener(this));
            }
            bl.create().show();
            AnalyticsTracker.getInstance()
                .logEvent(this, TAG,
                    "弹出查找密码对话框", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void checkPassword() {
        // 3次嘗試密碼失败
        failedAttempts++;
        // The user is reloaded if initData could not find one; the equals call below still needs a
        // stored password.
        if (user == null) {
            user = AppDataManager.userDao.getUserById(this, AppDataManager.getCurrentUserId(this));
        }
        if (user.getPassword().equals(pinInput)) {
            // Unlock mode opens MainActivity with the extras built in initData; set mode marks the
            // password active and returns RESULT_OK to the caller. Both paths then finish this
            // screen.
            if (!isSettingPin) {
                startActivity(mainIntent);
            }else {
                SettingsManager.getInstance().activePassWord = true;
                setResult(RESULT_OK);
            }
            PinActivity.this.finish();
        } else {
            ToastHelper.showToast(new WeakReference<>(this), getString(R.string.password_wrong),
                "显示toast/密码输入页/密码错误");
            // The third and every later wrong PIN shows the find-password dialog; a
            // BadTokenException from showing it is reported instead of crashing.
            if (failedAttempts >= 3) {
                // 出现对话框提示用户
                try {
                    showFindPasswordDialog();
                } catch (WindowManager.BadTokenException e) {
                    CrashReporter.getInstance().report(this, e);
                }
            }
            // The input and count are reset before updatePinDots so all four dots redraw as empty.
            pinInput = "";
            filledCount = 0;
            // 清空圆圈
            updatePinDots();
            EventReporter.getInstance().reportError(this, "PIN码错误");
        }
    }

    /**
     * 发送邮件
     */
    public void sendPasswordEmail() {
        // The flag is raised before the thread starts, so the next find-password dialog includes
        // contact support whatever the send's result.
        forgotPassword = true;
        progressDialog = ProgressDialog.show(this, null, getString(R.string.sending));
        new Thread(new SendPasswordRunnable(this)).start();
    }

    /**
     * Builds a query string of the form lang=...&to=...&data=..., or returns null when encoding or
     * encryption gives nothing usable.
     */
    public String buildEmailQuery() {
        StringBuffer sb = new StringBuffer();
        String email = user.getEmail();
        String password = user.getPassword();

        sb.append("lang=");
        // The locale en_US gives "lang=en-US". The country is added only after a non-empty
        // language, and an empty language leaves "lang=" with no value.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (language != null && !language.equals("")) {
            sb.append(language);
            if (country != null && !country.equals("")) {
                sb.append("-" + country);
            }
        }

        // Only the to value is URL-encoded; the data value below is appended as AesCipher.encode
        // returns it.
        sb.append("&to=").append(URLEncoder.encode(email));
        sb.append("&data=");
        String data = "email=" + email;
        String encode = new PayloadEncoder().encode(data);
        // The length check guarantees the substring(0, 16) below cannot throw; a shorter result
        // aborts the query with null.
        if (encode == null || encode.equals("") || encode.length() < 16) {
            return null;
        }
        // the first 16 characters of the encoded e-mail serve as the key
        byte[] b = AesCipher.encrypt(encode.substring(0, 16), password);
        if (b == null) {
            return null;
        }
        // The encrypted bytes are turned into text by AesCipher.encode before being appended as
        // the data value.
        sb.append(AesCipher.encode(b));
        return sb.toString();
    }

    /**
     * The dialog is not cancelable, so the user cannot dismiss it while the export thread is still
     * working.
     */
    final void startExport() {
        progressDialog = ProgressDialog.show(this, null, getString(R.string.loding));
        progressDialog.setCancelable(false);
        new Thread(new ExportRunnable(this)).start();
    }

    // 发送邮件
    final void sendEmailWithFile(String fileName) {
        // The Intent targets several apps that take multiple attachments. It sends the file named
        // fileName, with a fixed recipient, a subject and a body text.
        Intent email = null;
        try {
            email = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            email.setType("application/octet-stream");
            email.putExtra(Intent.EXTRA_EMAIL, new String[] {
                "help@support.example"
            });
            email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.forget_password_email_title));
            ArrayList<Uri> uris = new ArrayList<>();
            BackupUtils2.addFileUri(this, uris, new File(fileName));
            email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            email.putExtra(Intent.EXTRA_TEXT, getString(R.string.find_passwrod_email_text));
            // From Android N on, the receiving app needs this grant to read the attached content
            // URIs; setFlags replaces any flags set before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // When MailUtils reports the Gmail app is available, the intent is pinned to its
            // package, which is what can raise ActivityNotFoundException below.
            if (MailUtils.isGmailAvailable(this)) {
                email.setPackage("com.google.android.gm");
            }

            // The progress dialog is dismissed before the mail app opens, and a failure while
            // dismissing is only reported.
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                CrashReporter.getInstance().report(this, e);
            }
            startActivity(email);
        } catch (ActivityNotFoundException e) {
            email = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            email.setType("application/octet-stream");
            email.putExtra(Intent.EXTRA_EMAIL, new String[] {
                "help@support.example"
            });
            email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.forget_password_email_title));
            ArrayList<Uri> uris = new ArrayList<>();
            BackupUtils2.addFileUri(this, uris, new File(fileName));
            email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            email.putExtra(Intent.EXTRA_TEXT, getString(R.string.find_passwrod_email_text));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e1) {
                CrashReporter.getInstance().report(this, e1);
            }
            // If no app takes even the unpinned intent, the failure is reported and the user stays
            // on the PIN screen.
            try {
                startActivity(email);
            } catch (ActivityNotFoundException e2) {
                CrashReporter.getInstance().report(this, e2);
            }
        }
    }

}
