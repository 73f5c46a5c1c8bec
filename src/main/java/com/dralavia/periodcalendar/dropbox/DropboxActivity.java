/*
 * Screen for linking a Dropbox account and backing up or restoring data. onCreate runs initViews,
 * then initData, which creates the DropboxHelper and reads the "from" extra, then setupListeners,
 * which attaches the three click listeners and fills in the account, backup-time and restore-time
 * views. When launched with from equal to 1, it starts Dropbox authorization at once and sets
 * authState, so the following onResume loads account information. Backup, restore, backup listing
 * and account loading each show a progress dialog and run a Runnable on a new thread, with this
 * activity passed in. The error dialogs each log an event, append a red error code to their HTML
 * message and report the same code through ErrorReporter.
 */
package com.dralavia.periodcalendar.dropbox;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.common.SettingsPrefs;
import com.dralavia.periodcalendar.report.ErrorReporter;
import com.dralavia.periodcalendar.utils.ErrorLogger;
import com.dralavia.periodcalendar.utils.StorageUtil;

public class DropboxActivity extends BaseActivity {

    /**
     * Set in onCreate once authorization has been started automatically.
     */
    boolean authRequested = false;
    private RelativeLayout authLayout, backupLayout, restoreLayout;
    public final int REQUEST_BACKUP = 10;
    public final int REQUEST_AUTH = 25;
    public final int RESULT_RESTORE = 22;
    public final int RESULT_LIST = 23;
    public final int RESULT_ERROR = 24;
    public final int RESULT_FILE = 26;
    private final int REQUEST_FILE = 21;

    private TextView accountText, backupTimeText, restoreTimeText;
    private LinearLayout backupTimeLayout, restoreTimeLayout;
    private ProgressDialog progressDialog;
    private ImageView authStatusIcon;
    DropboxHelper dropboxHelper;
    // 大于0时在onResume中刷新账户信息
    int authState;
    /**
     * Holds the "from" extra read in initData; 1 triggers automatic authorization in onCreate, and
     * the default is 0.
     */
    int fromSource = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dropbox);
        initViews();
        initData();
        setupListeners();

        // initData has already created the helper by this point, so the null check only matters if
        // the call order in onCreate changes.
        if (fromSource == 1) {
            if (dropboxHelper == null)
                dropboxHelper = new DropboxHelper(this);
            // Setting authState before startAuth means that when the user comes back from the
            // authorization flow, onResume sees a positive value and loads the account
            // information.
            authState = 1;
            ErrorLogger.getInstance().logEvent(this, pageName, "dropbox授权", "", null);
            dropboxHelper.startAuth();
            authRequested = true;
        }
    }

    @Override
    public void setPageName() {
        pageName = "dropbox页面";
    }

    public void initViews() {
        authLayout = (RelativeLayout) findViewById(R.id.auth_layout);
        backupLayout = (RelativeLayout) findViewById(R.id.backup_layout);
        restoreLayout = (RelativeLayout) findViewById(R.id.restore_layout);
        accountText = (TextView) findViewById(R.id.dropbox_account);
        authStatusIcon = (ImageView) findViewById(R.id.auth_status);
        backupTimeText = (TextView) findViewById(R.id.backup_time);
        restoreTimeText = (TextView) findViewById(R.id.restore_time);
        backupTimeLayout = (LinearLayout) findViewById(R.id.backup_time_layout);
        restoreTimeLayout = (LinearLayout) findViewById(R.id.restore_time_layout);
    }

    public void setupListeners() {
        authLayout.setOnClickListener(new AuthLayoutClickListener(this));
        backupLayout.setOnClickListener(new BackupLayoutClickListener(this));
        restoreLayout.setOnClickListener(new RestoreLayoutClickListener(this));
        // These calls dereference dropboxHelper, so setupListeners must run after initData has
        // created it.
        updateAccountView();
        updateBackupTime();
        updateRestoreTime();
    }

    final void updateAccountView() {
        // A linked account shows its name and the lock icon; otherwise the name is cleared and
        // hidden and the unlock icon is shown.
        if (dropboxHelper.isLinked()) {
            accountText.setVisibility(View.VISIBLE);
            accountText.setText(dropboxHelper.getAccountName());
            authStatusIcon.setImageResource(R.drawable.btn_dropbox_lock);
        } else {
            accountText.setText("");
            accountText.setVisibility(View.GONE);
            authStatusIcon.setImageResource(R.drawable.btn_dropbox_unlock);
        }
    }

    final void updateBackupTime() {
        long time = DropboxPrefs.getBackupTime(this);
        // A stored time of 0 means no backup is recorded, so the whole time row is hidden;
        // otherwise the time is formatted for the current locale.
        if (time != 0) {
            backupTimeLayout.setVisibility(View.VISIBLE);
            backupTimeText.setText(SettingsPrefs.dateUtil.formatDate(this, time, locale));
        } else
            backupTimeLayout.setVisibility(View.GONE);
    }

    final void updateRestoreTime() {
        long time = DropboxPrefs.getRestoreTime(this);
        // Same rule as the backup time: 0 hides the restore-time row.
        if (time != 0) {
            restoreTimeLayout.setVisibility(View.VISIBLE);
            restoreTimeText.setText(SettingsPrefs.dateUtil.formatDate(this, time, locale));
        } else
            restoreTimeLayout.setVisibility(View.GONE);
    }

    public void initData() {
        dropboxHelper = new DropboxHelper(this);
        fromSource = getIntent().getIntExtra("from", 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Account information is fetched only after authorization has been started; a plain visit
        // to the screen skips the network call.
        if (authState > 0) {
            loadAccountInfo();
        }
    }

    private void loadAccountInfo() {
        showProgress(getString(R.string.loding));
        new Thread(new AccountInfoRunnable(this)).start();
    }

    final void backup() {
        showProgress(getString(R.string.backup_to_dropbox));
        ErrorLogger.getInstance().logEvent(this, pageName, "备份", "", null);
        new Thread(new BackupRunnable(this)).start();
    }

    private void restore(String fileName, String rev) {
        ErrorLogger.getInstance().logEvent(this, pageName, "恢复", "", null);
        showProgress(getString(R.string.restore_data));
        new Thread(new RestoreRunnable(this, fileName, rev)).start();
    }

    final void fetchBackupList() {
        ErrorLogger.getInstance().logEvent(this, pageName, "获取备份文件", "", null);
        showProgress(getString(R.string.loding));
        new Thread(new BackupListRunnable(this)).start();
    }

    private void showProgress(String message) {
        // Dismisses any dialog still showing first, because the field holds only one dialog
        // reference and overwriting it would leave the earlier dialog on screen.
        dismissProgress();
        progressDialog = ProgressDialog
                .show(DropboxActivity.this, null, message);
    }

    Handler handler = new DropboxMessageHandler(this);

    final void dismissProgress() {
        // The dismiss runs only when a dialog exists and is showing; an IllegalArgumentException
        // from dismiss is logged with code 0 instead of crashing.
        if (progressDialog != null && progressDialog.isShowing())
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                ErrorLogger.getInstance().logError(this, "DropboxActivity", 0, e, "");
                e.printStackTrace();
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK starts a restore, using the path and rev extras from
        // the returned intent.
        if (resultCode == RESULT_OK && requestCode == 1) {
            String filePath = data.getStringExtra("path");
            String rev = data.getStringExtra("rev");
            Log.e("path & rev", filePath + "   " + rev);
            restore(filePath, rev);
        }
    }

    final void showLogoutDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    DropboxActivity.this);
            builder.setTitle(getString(R.string.tip));
            // The message is formatted with the linked account's name; the negative button has no
            // listener and only closes the dialog.
            builder.setMessage(getString(R.string.dropbox_log_out,
                    dropboxHelper.getAccountName()));
            builder.setPositiveButton(getString(R.string.log_out),
                    new LogoutClickListener(this));
            builder.setNegativeButton(getString(R.string.cancel),
                    null);
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorLogger.getInstance().logError(this, "DropboxActivity", 1, e, "");
            e.printStackTrace();
        }
    }

    final void showAuthFailDialog() {
        try {
            // Records the failed authorization before showing the choice between retrying and
            // cancelling.
            ErrorLogger.getInstance().logEvent(this, pageName, "dropbox授权结果统计", "授权失败", null);
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    DropboxActivity.this);
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.dropbox_auth_fail);
            builder.setPositiveButton(R.string.retry,
                    new AuthRetryClickListener(this));
            builder.setNegativeButton(
                    R.string.cancel,
                    new AuthCancelClickListener(this));
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorLogger.getInstance().logError(this, "DropboxActivity", 3, e, "");
            e.printStackTrace();
        }
    }

    final void showWrongFileTypeDialog() {
        try {
            ErrorLogger.getInstance().logEvent(this, "恢复错误提示", "格式错误", pageName, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tip));
            // The error code is appended as HTML after a line break and shown in red; the same
            // number is reported through ErrorReporter after the dialog appears.
            String s = "<br>"
                    + getString(R.string.error_code)
                    + " : <font color='red'>"
                    + 2316
                    + "</font>";
            builder.setMessage(Html.fromHtml(getString(
                    R.string.wrong_file_type_tip,
                    getString(R.string.app_name)) + s));
            builder.setPositiveButton(getString(R.string.ok), null);
            builder.create();
            builder.show();
            ErrorReporter.getInstance().reportErrorCode(this, "2316");
        } catch (Exception e) {
            ErrorLogger.getInstance().logError(this, "DropboxActivity", 9, e, "");
            e.printStackTrace();
        }
    }

    final void showRestartPhoneDialog() {
        try {
            ErrorLogger.getInstance().logEvent(this, "恢复错误提示", "文件系统损坏", pageName, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tip));
            String s = "<br>"
                    + getString(R.string.error_code)
                    + " : <font color='red'>"
                    + 2306
                    + "</font>";

            builder.setMessage(Html.fromHtml(getString(R.string.restart_phone_tip)
                    + s));
            builder.setPositiveButton(getString(R.string.restart_phone),
                    new RestartPhoneClickListener(this));
            builder.setNegativeButton(getString(R.string.send_us_log),
                    new SendLogClickListener(this));
            builder.create();
            builder.show();
            ErrorReporter.getInstance().reportErrorCode(this, "2306");
        } catch (WindowManager.BadTokenException e) {
            ErrorLogger.getInstance().logError(this, "DropboxActivity", 67, e, "");
            e.printStackTrace();
        }
    }

    final void showReadOnlyDialog() {
        try {
            ErrorLogger.getInstance().logEvent(this, "恢复错误提示", "文件只读", pageName, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tip));
            String s = "<br>"
                    + getString(R.string.error_code)
                    + " : <font color='red'>"
                    + 2305
                    + "</font>";
            builder.setMessage(Html.fromHtml(getString(R.string.restore_read_only_error)
                    + s));
            builder.setPositiveButton(getString(R.string.ok),
                    new ReadOnlyOkClickListener(this));
            builder.create();
            builder.show();
            ErrorReporter.getInstance().reportErrorCode(this, "2305");
        } catch (WindowManager.BadTokenException e) {
            ErrorLogger.getInstance().logError(this, "DropboxActivity", 66, e, "");
            e.printStackTrace();
        }
    }

    final void showNoSpaceDialog() {
        try {
            ErrorLogger.getInstance().logEvent(this, "恢复错误提示", "空间不足", pageName, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tip));
            // Measures free space where the data would go: the external storage directory when its
            // state equals MEDIA_MOUNTED, otherwise the app cache directory. For example,
            // unmounted storage leads to the cache-dir figure being shown.
            float size = 0;
            StorageUtil storageUtil = new StorageUtil();
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                size = storageUtil
                        .getAvailableSize(Environment
                                .getExternalStorageDirectory().getPath());
            } else {
                size = storageUtil.getAvailableSize(getCacheDir()
                        .getAbsolutePath());
            }
            String s = "<br>"
                    + getString(R.string.error_code)
                    + " : <font color='red'>"
                    + 2302
                    + "</font>";

            // The measured size and the constant 6 are both passed as format arguments to the
            // no-space message.
            builder.setMessage(Html
                    .fromHtml(getString(
                            R.string.restore_no_space_error, size, 6)
                            + s));
            builder.setPositiveButton(getString(R.string.ok),
                    new NoSpaceOkClickListener(this));
            builder.create();
            builder.show();
            ErrorReporter.getInstance().reportErrorCode(this, "2302");
        } catch (WindowManager.BadTokenException e) {
            ErrorLogger.getInstance().logError(this, "DropboxActivity", 67, e, "");
            e.printStackTrace();
        }
    }

    final void showNoBackupDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tip));
            String s = "<br>"
                    + getString(R.string.error_code)
                    + " : <font color='red'>"
                    + 2310
                    + "</font>";
            builder.setMessage(Html.fromHtml(getString(R.string.no_backup_file_tip)
                    + s));
            // The positive button offers restore, and each button has its own listener.
            builder.setPositiveButton(getString(R.string.restore),
                    new NoBackupRestoreClickListener(this));
            builder.setNegativeButton(getString(R.string.cancel),
                    new NoBackupCancelClickListener(this));
            builder.create();
            builder.show();
            ErrorReporter.getInstance().reportErrorCode(this, "2310");
        } catch (WindowManager.BadTokenException e) {
            ErrorLogger.getInstance().logError(this, "DropboxActivity", 70, e, "");
            e.printStackTrace();
        }
    }

    final void startLoading() {
        // Unlike showProgress, this assigns the field without dismissing an earlier dialog, and it
        // makes the dialog non-cancelable, so back cannot close it while LoadingRunnable runs.
        progressDialog = ProgressDialog.show(DropboxActivity.this, null,
                getString(R.string.loding));
        progressDialog.setCancelable(false);
        new Thread(new LoadingRunnable(this)).start();
    }

}
