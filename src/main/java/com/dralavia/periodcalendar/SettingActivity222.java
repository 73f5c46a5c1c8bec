/*
 * Builds the settings screen as a ListView of SettingItem rows, with a header view for account and
 * sync state and a footer holding a version line and a reset link. onCreate runs findView,
 * initData, initView and then refreshItems, which rebuilds the whole row list from preferences and
 * the database and notifies the adapter. Row taps are dispatched on each row's title id to other
 * screens, dialogs, the export job or a sync. Screens whose changes can alter the rows set
 * needRefresh so that onResume rebuilds once on return, and results of screens started for a
 * result are routed by request code in onActivityResult.
 */
package com.dralavia.periodcalendar;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuItemCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.dralavia.periodcalendar.ads.MainPageBannerAd;
import com.dralavia.periodcalendar.ads.ThreePageBannerAd;
import com.dralavia.periodcalendar.base.BaseApp;
import com.dralavia.periodcalendar.model.User;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.permission.PermissionGuide;
import com.dralavia.periodcalendar.setting.AccountActivity;
import com.dralavia.periodcalendar.setting.CalendarSettingActivity;
import com.dralavia.periodcalendar.setting.DeveloperOptionsActivity;
import com.dralavia.periodcalendar.setting.ForumActivity;
import com.dralavia.periodcalendar.setting.HelpListActivity;
import com.dralavia.periodcalendar.setting.LocalizationActivity;
import com.dralavia.periodcalendar.setting.MensesPredictionActivity;
import com.dralavia.periodcalendar.setting.OvulationPredictionActivity;
import com.dralavia.periodcalendar.setting.PasswordActivity;
import com.dralavia.periodcalendar.setting.PeriodPredictionActivity;
import com.dralavia.periodcalendar.setting.PregnancyActivity;
import com.dralavia.periodcalendar.setting.ReminderActivity;
import com.dralavia.periodcalendar.setting.ShowHideOptionActivity;
import com.dralavia.periodcalendar.setting.SymptomAndMoodActivity;
import com.dralavia.periodcalendar.setting.ThemeActivity;
import com.dralavia.periodcalendar.setting.ThemeListActivity;
import com.dralavia.periodcalendar.setting.UnitActivity;
import com.dralavia.periodcalendar.setting.VideoHelpListActivity;
import com.dralavia.periodcalendar.sync.SyncActivity;


import app.auth.UserSession;

import com.dralavia.periodcalendar.adapter.SettingAdapter;



import analytics.AnalyticsLogger;

import cloud.LoginWarningDialog;
import app.sync.FirebaseSyncManager;
import app.sync.ServerSyncManager;
import app.sync.SyncError;
import app.sync.SyncCallback;

import data.AppConfig;
import app.core.AppSettings;
import data.CompatSQLiteHelper;
import app.core.PetUtils;

import dialogs.ReportProblemDialog;
import dialogs.RateDialog;
import qe.AlertDialogCompat;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import com.dralavia.periodcalendar.model.SettingItem;

import analytics.AppLogger;
import logging.ErrorReporter;
import ue.LogHelper;

import policy.PrivacyPolicy;

import prefs.ActivityGuard;
import prefs.SettingPreferences;
import prefs.SettingsPrefs;
import prefs.SettingsStore;

import purchase.PurchaseHelper;

import ye.NotificationScheduler;

import syncdialog.NoNetworkDialog;
import syncdialog.RetryListener;
import syncdialog.SyncFailedDialog;

import unnamed.SkinUtils;

import app.backup2.BackupUtils;
import rf.CycleTextUtil;
import util.DeviceUtils;
import util.EventTracker;
import app.backup2.BackupUtils2;
import util.HistoryExporter;
import app.backup2.HttpUtil;
import util.ToastUtil;

import widget.WidgetUpdater;

/**
 * Registers itself as the list's item click listener, so onItemClick gets list positions that
 * include the header view and must map them back to indexes in items.
 */
public class SettingActivity222 extends ToolbarActivity implements AdapterView.OnItemClickListener {

    /**
     * Row type codes passed to SettingItem.setType and read back by SettingAdapter to pick a row
     * layout. typeDivider and typeDividerAlt both hold 3, so the adapter sees them as the same
     * type. refreshItems also passes the bare values 2 and 6 for a few rows.
     */
    private final int typeDivider = 3;
    private final int typeNormal = 0;
    private final int typeSubTitle = 1;
    private final int typeDividerAlt = 3;
    private final int typeSpace = 4;
    private final int typeHeader = 5;
    /**
     * Assigned in findView. initData and initView both use it, so findView must run before them.
     */
    private ListView settingList;

    /**
     * Set when a screen is opened whose changes can alter the rows; onResume clears it and calls
     * refreshItems once, so several such screens in a row still cost one rebuild.
     */
    private boolean needRefresh = false;

    /**
     * The same list object is handed to the adapter in initData; refreshItems clears and refills
     * that object rather than assigning a new list, then calls notifyDataSetChanged.
     */
    private ArrayList<SettingItem> items;
    private SettingAdapter adapter;

    /**
     * Views inside the list header, looked up in initData and filled by refreshItems according to
     * sign-in state.
     */
    private ImageView avatarImage;
    private RelativeLayout syncLayout;
    private TextView titleText;
    private TextView tipText;
    private ImageView avatarTipIcon;
    private View loginTipView;

    /**
     * Holds the result of PermissionGuide.showGuide from the cant-receive-reminders row, and -1
     * when nothing is pending. onResume logs an analytics event when it is 1 or 2 and battery
     * optimizations are ignored, then resets it to -1 so the event is sent once.
     */
    private int permissionState = -1;


    /**
     * One progress dialog shared by the export job and by sync. showProgressDialog and
     * dismissProgressDialog manage it, and the handler closes it when export results arrive.
     */
    private ProgressDialog progressDialog;
    /**
     * Handed to PurchaseHelper after a successful sync and from the remove-ads row; the observer
     * registered in onCreate reacts to every value posted to it.
     */
    private MutableLiveData<Boolean> loginState = new MutableLiveData<>();

    /**
     * Built without a Looper argument, so it is bound to the looper of the thread that constructs
     * the activity, which is the main thread. The export thread can therefore send messages here
     * while handleMessage still works with dialogs and starts activities on the UI thread.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Message codes: 3 carries the export result paths in its Bundle, 4 carries a progress
            // percent in arg1, and 20 only closes the progress dialog. Any other code does
            // nothing.
            switch (msg.what) {
                case 3:
                    // The dialog is closed before the mail is built. Dismissing a dialog whose
                    // window is already gone throws IllegalArgumentException, which is only
                    // reported here, so the mail intent is still created.
                    if (null != progressDialog && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (IllegalArgumentException iae) {
                            ErrorReporter.getInstance().report(SettingActivity222.this, iae);
                        }
                    }
                    // Declared outside the try so that the fallback in the catch block can reuse
                    // paths already read. A key absent from the bundle reads as an empty string.
                    String history_path = "";
                    String backup_path = "";
                    try {
                        Bundle b = msg.getData();
                        history_path = b.getString("his_path", "");
                        backup_path = b.getString("backup_path", "");

                        // Both files go into one ACTION_SEND_MULTIPLE intent with a generic binary
                        // type; subject and body use the same string formatted with the app name.
                        Intent email = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                        email.setType("application/octet-stream");
                        String title_base = getString(R.string.app_name);
                        email.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.send_history_email_title, title_base));
                        email.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.send_history_email_title, title_base));
                        ArrayList<Uri> uris = new ArrayList<Uri>();
                        // Empty paths are skipped. When the backup step produced an error token
                        // only the history file is attached, and when both paths are empty the
                        // attachment list stays empty.
                        if (!history_path.equals("")) {
                            BackupUtils2.addFileUri(SettingActivity222.this, uris,
                                    new File(history_path));
                        }

                        if (!backup_path.equals("")) {
                            BackupUtils2.addFileUri(SettingActivity222.this, uris, new File(backup_path));
                        }
                        email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        // From API 24 on, the receiving app needs an explicit read grant for the
                        // attached URIs. setFlags replaces every flag on the intent, which costs
                        // nothing here since none were set before.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        // Targets the Gmail package when it is installed. If that package cannot
                        // handle the intent, ActivityNotFoundException moves control to the catch
                        // block, which retries without a package.
                        if (DeviceUtils.isGmailInstalled(SettingActivity222.this)) {
                            email.setPackage("com.google.android.gm");
                        }
                        startActivity(email);
                    } catch (ActivityNotFoundException activityNotFoundException) {
                        try {
                            // Rebuilds the same intent without setPackage so any app that accepts
                            // ACTION_SEND_MULTIPLE can take it; a second failure is only reported.
                            Intent email = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                            email.setType("application/octet-stream");
                            String title_base = getString(R.string.app_name);
                            email.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.send_history_email_title, title_base));
                            email.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.send_history_email_title, title_base));
                            ArrayList<Uri> uris = new ArrayList<Uri>();
                            if (!history_path.equals("")) {
                                BackupUtils2.addFileUri(SettingActivity222.this, uris,
                                        new File(history_path));
                            }

                            if (!backup_path.equals("")) {
                                BackupUtils2.addFileUri(SettingActivity222.this, uris, new File(backup_path));
                            }
                            email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            startActivity(email);
                        }catch (ActivityNotFoundException activityNotFoundException1){
                            ErrorReporter.getInstance().report(SettingActivity222.this, activityNotFoundException1);
                        } catch (Exception e) {
                            ErrorReporter.getInstance().report(SettingActivity222.this, e);
                        }
                    }
                    break;
                case 4:
                    try {
                        if (null != progressDialog && progressDialog.isShowing()) {
                            // Appends the percent to the prepare text: an arg1 of 40 shows the
                            // prepare_data string, three spaces and 40%. A dialog that is not
                            // showing is left alone, so progress arriving after dismissal is
                            // dropped.
                            progressDialog.setMessage(
                                    getString(R.string.prepare_data) +
                                            "   " + msg.arg1 + "%");
                        }
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(SettingActivity222.this, e);
                    }
                    break;
                default:
                    try {
                        // Code 20 only closes the progress dialog and starts nothing.
                        if (msg.what == 20) {
                            if (null != progressDialog && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(SettingActivity222.this, e);
                    }
                    break;
            }
        }
    };
    /**
     * Returns true when the country is ID in any case, or when the language code starts with in,
     * the legacy code Java's Locale uses for Indonesian. A null locale or empty parts return
     * false, as does any exception. refreshItems uses it to hide the rate row.
     */
    private boolean isIndonesianLocale(Locale locale) {

        try {
            if (locale == null) {
                return false;
            }
            String country = locale.getCountry();
            String language = locale.getLanguage();
            if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase("ID")) {
                return true;
            }
            if (!TextUtils.isEmpty(language)) {
                return language.toLowerCase().startsWith("in");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Shown instead of opening reminders directly when DeviceUtils reports the app installed on
     * external storage. Confirming opens ReminderActivity and sets needRefresh; the dialog has no
     * cancel button.
     */
    private void showReminderDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialogCompat.DialogBuilder(this);
            builder.setTitle(getString(R.string.tip));
            builder.setMessage(getString(R.string.on_sdcard_tip));
            builder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent reminders = new Intent(
                                    SettingActivity222.this,
                                    ReminderActivity.class);
                            startActivity(reminders);
                            needRefresh = true;
                            dialog.dismiss();
                        }
                    });
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Asks before a reset. Confirming records the reset flag through SettingPreferences, releases
     * banner ads and finishes with RESULT_OK and reset_app true for the calling activity to act
     * on. Cancel changes nothing.
     */
    private void showResetDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialogCompat.DialogBuilder(this);
            builder.setTitle(getString(R.string.tip));
            builder.setMessage(getString(R.string.reset_app_tip));
            builder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The flag is written before finishing, so it is stored even if the
                            // caller never looks at the result.
                            SettingPreferences.setResetApp(SettingActivity222.this, true);
                            // Banner ads are released before the activity finishes; the main-page
                            // banner is checked again after the three-page banner has been
                            // released.
                            if (MainPageBannerAd.getInstance().isLoaded(SettingActivity222.this)) {
                                MainPageBannerAd.getInstance().destroy(SettingActivity222.this);
                            }

                            if (ThreePageBannerAd.getInstance().isAvailable(SettingActivity222.this)) {
                                ThreePageBannerAd.getInstance().release(SettingActivity222.this);
                            }
                            if (MainPageBannerAd.getInstance().isLoaded(SettingActivity222.this)) {
                                MainPageBannerAd.getInstance().destroy(SettingActivity222.this);
                            }

                            // The caller recognises the reset through this extra on the RESULT_OK
                            // intent.
                            Intent setting = new Intent();
                            setting.putExtra("reset_app", true);
                            setResult(RESULT_OK, setting);
                            finish();
                        }
                    });
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Opens a plain-text mail to the support address with the feature-request subject, preferring
     * Gmail when installed. If the targeted app cannot take it, the same intent is retried without
     * a package; the first exception is reported even when the retry succeeds.
     */
    private void sendFeedbackEmail() {
        try {
            Intent contact = new Intent(Intent.ACTION_SEND);
            contact.setType("text/plain"); // plain text mail type
            contact.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            contact.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.more_features_title));
            if (DeviceUtils.isGmailInstalled(SettingActivity222.this)) {
                contact.setPackage("com.google.android.gm");
            }
            startActivity(contact);
        } catch (ActivityNotFoundException e) {
            Intent contact = new Intent(Intent.ACTION_SEND);
            contact.setType("text/plain"); // plain text mail type
            contact.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            contact.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.more_features_title));
            try {
                startActivity(contact);
            } catch (ActivityNotFoundException e1) {
                ErrorReporter.getInstance().report(this, e1);
            }
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Closes any dialog still showing before the field is overwritten, so an older dialog is not
     * left on screen. The new dialog is not cancelable, so it stays until dismissProgressDialog or
     * the handler closes it.
     */
    private void showProgressDialog(String msg) {
        dismissProgressDialog();
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog, then on a new thread writes the history export and a manual backup
     * one after the other and sends both paths to messageHandler as code 3. The handler does the
     * rest: closing the dialog and opening a mail with the files attached. The history export also
     * receives messageHandler.
     */
    private void exportDocument() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.prepare_data));
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, so nothing in this run method touches views; its
                // results go back only through the message.
                HistoryExporter h = new HistoryExporter();
                String his_path = h.export(SettingActivity222.this,
                        AppConfig.dbHelper,
                        AppConfig.userDao,
                        locale, messageHandler);
                BackupUtils backup = new BackupUtils();
                // Inside run, this is the Runnable, not the activity; the activity is passed
                // separately as the first argument.
                String backup_path = backup.backupManual(SettingActivity222.this, this,
                        AppConfig.dbHelper, AppConfig.userDao, BackupUtils2.getBackupDir(SettingActivity222.this), false);

                Bundle bundle = new Bundle();
                bundle.putString("his_path", his_path);
                // backupManual returns either a path or one of the four error tokens tested here.
                // On an error token backup_path stays out of the bundle and the handler reads it
                // as empty, so only the history file is attached. Example: a result of ENOSPC
                // gives a mail with one attachment.
                if (!backup_path.equals("ENOSPC") && !backup_path.equals("EROFS") && !backup_path.equals("UNKNOWN")
                        && !backup_path.equals("ENOENT"))
                    bundle.putString("backup_path", backup_path);
                // Code 3 is the case in handleMessage that closes the dialog and builds the mail.
                Message msg = Message.obtain();
                msg.what = 3;
                msg.setData(bundle);
                messageHandler.sendMessage(msg);

            }
        }).start();
    }

    /**
     * Checks the network first and shows NoNetworkDialog when offline. Otherwise it shows a
     * non-cancelable progress dialog and starts a sync through FirebaseSyncManager when a Firebase
     * user is signed in, or ServerSyncManager otherwise; both receive the same callback.
     */
    private void syncData() {
        if (HttpUtil.isNetworkAvailable(this)) {
            AnalyticsLogger.log(this, "三方登录", "Setting页面-同步-开始");

            showProgressDialog(getString(R.string.sync_data) + "...");
            AppLogger.getInstance().log(this, "Sync Data        ");

            // Both callbacks move their view work into runOnUiThread, which makes it valid
            // whichever thread the sync managers call back on.
            SyncCallback loginListener = new SyncCallback() {
                @Override
                public void onSynced(boolean bob) {
                    // The purchase check and the last-sync time run before the UI work, so the
                    // refreshItems call below reads the new sync time for the header tip.
                    PurchaseHelper.checkPurchase(SettingActivity222.this, loginState);
                    AnalyticsLogger.log(SettingActivity222.this, "三方登录", "Setting页面-同步-成功");
                    SettingPreferences.saveLastSyncTime(SettingActivity222.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // Re-applies the stored language and keeps the returned locale in the
                            // inherited field before refreshItems, which reads locale for the sync
                            // date format, the help row choice and the rate row.
                            locale = CycleTextUtil.setLanguage(SettingActivity222.this,
                                    SettingsPrefs.getLanguage(SettingActivity222.this));
                            refreshItems();
                            LogHelper.getInstance().log(SettingActivity222.this, "sync finished");

                            ToastUtil.show(new WeakReference<>(SettingActivity222.this), getString(R.string.sync_success), "Sync successful");
                        }
                    });
                }

                @Override
                public void onFailed(SyncError e) {
                    try {
                        AnalyticsLogger.log(SettingActivity222.this, "三方登录", "Setting页面-同步-失败-" + e.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    dismissProgressDialog();
                                    SyncFailedDialog dialog = new SyncFailedDialog();
                                    // The retry listener calls syncData again, which re-checks the
                                    // network and opens a fresh progress dialog; retries can
                                    // repeat as often as the user chooses retry.
                                    dialog.show(SettingActivity222.this, new RetryListener() {
                                        @Override
                                        public void onRetry() {
                                            syncData();
                                        }
                                    });
                                } catch (Exception e) {
                                    ErrorReporter.getInstance().report(SettingActivity222.this, e);
                                }

                            }
                        });
                        LogHelper.getInstance().log(SettingActivity222.this, "sync failed: " + e.toString());

                    } catch (Exception exception) {
                        ErrorReporter.getInstance().report(SettingActivity222.this, exception);
                    }
                }
            };
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                FirebaseSyncManager.getInstance().startSync(SettingActivity222.this, false, true, loginListener);
            } else {
                ServerSyncManager.getInstance().startSync(SettingActivity222.this, false, true, loginListener);
            }
        } else {
            new NoNetworkDialog().show(SettingActivity222.this, "Setting");
        }

    }

    /**
     * Works whether or not a dialog exists or is showing, and swallows failures, so every path can
     * call it freely.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a copy of bitmap with corners rounded by pixels, or null on any exception. It clears
     * a same-size ARGB canvas to transparent, draws a rounded rectangle as a mask, then draws the
     * source with SRC_IN so only pixels inside the mask remain. With pixels at half the width, a
     * 200 by 200 source becomes a circle.
     */
    private Bitmap toRoundBitmap(Bitmap bitmap, float pixels) {
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                    .getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            int color = -12434878;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            // The mask's colour does not reach the output; under SRC_IN only where the mask was
            // drawn decides which source pixels survive.
            paint.setColor(color);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            return output;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds the header and every row from current state; it must run on the UI thread after
     * initData has created items, the adapter and the header views. Signed in, the header shows
     * avatar, name and either the last sync time or the days logged, and its sync area starts a
     * sync. Signed out, it shows the sign-in prompt and opens SyncActivity. Rows are then
     * regenerated in display order, optional rows only when their conditions hold, and the adapter
     * is notified once.
     */
    private void refreshItems() {
        if (UserSession.getInstance().isSignedIn(this)) {
            loginTipView.setVisibility(View.GONE);
            // When the stored user id has no row, a default user is created and the uid preference
            // is written as 0 with commit, which writes synchronously, before the lookup is
            // repeated.
            UserCompat user = AppConfig.userDao.getUser(this, SettingsPrefs.getUserId(this));
            if (user == null) {
                CompatSQLiteHelper compatSQLiteHelper = AppConfig.dbHelper;
                compatSQLiteHelper.initDefaultUser(this, AppConfig.userDao);
                AppConfig.getPreferences(this).edit().putInt("uid", 0).commit();
                user = AppConfig.userDao.getUser(this, SettingsPrefs.getUserId(this));
            }
            String avatar = user.getAvatar();
            Bitmap bitmap = null;
            // The avatar is kept as Base64 text. An empty string or bytes that do not decode to an
            // image leave bitmap null, and the default avatar is shown instead. The corner radius
            // is half the width, giving a circle for a square image.
            if (!avatar.equals("")) {
                byte[] avatarByte = Base64.decode(avatar, 0);
                Bitmap ori = BitmapFactory.decodeByteArray(avatarByte, 0, avatarByte.length);
                if (ori != null && !ori.isRecycled()) {
                    bitmap = toRoundBitmap(ori, ori.getWidth() / 2);
                }
            }
            if (bitmap == null || bitmap.isRecycled()) {
                avatarImage.setImageResource(R.drawable.npc_setting_default_avatar);
            } else {
                avatarImage.setImageBitmap(bitmap);
            }
            titleText.setText(UserSession.getInstance().getUserName(this));
            tipText.setVisibility(View.VISIBLE);
            long sync_time = SettingPreferences.getLastSyncTime(this);
            // -1 means no sync has been recorded; the tip then shows how many days have been
            // logged instead.
            if (sync_time != -1) {
                tipText.setText(getString(R.string.last_sync_time) + " " +
                        AppConfig.dbHelper.formatDateTime(this, sync_time, locale));
            } else {
                // With no periods the tip is blank. Otherwise the count runs from the start of the
                // last period in the list to today, counting both ends: if daysBetween gives 30,
                // days is 31. When there is more than one period and the one at index 0 starts
                // after today, the count runs to that start instead of to today.
                if (AppConfig.periods == null || AppConfig.periods.size() == 0) {
                    tipText.setText("");
                } else {
                    int days;
                    if (AppConfig.periods.size() > 1 && AppConfig.periods.get(0).getMenses_start() > AppConfig.dbHelper.today()) {
                        days = 1 + Math.abs(AppConfig.dbHelper.daysBetween(AppConfig.periods.get(AppConfig.periods.size() - 1).getMenses_start(), AppConfig.periods.get(0).getMenses_start()));
                    } else {
                        days = 1 + Math.abs(AppConfig.dbHelper.daysBetween(AppConfig.periods.get(AppConfig.periods.size() - 1).getMenses_start(),
                                AppConfig.dbHelper.today()));
                    }

                    tipText.setText(getString(R.string.days_log,
                            String.valueOf(days)));
                }
            }
            // The sync area's listener is replaced on every refresh so it matches the current
            // sign-in state.
            syncLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    syncData();
                }
            });
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            FirebaseUser mUser = mAuth.getCurrentUser();
            // Picks the provider to show: google.com stops the search at once, facebook.com always
            // overrides, and password is taken only while facebook.com has not been seen. Example:
            // password then facebook.com gives facebook.com, facebook.com then password keeps
            // facebook.com, and any list containing google.com gives google.com. Only google.com
            // gets an icon.
            if (mUser != null) {
                List<? extends UserInfo> providerDataList = mUser.getProviderData();
                String curProviderId = "";
                for (int i = 0; i < providerDataList.size(); i++) {
                    String providerId = providerDataList.get(i).getProviderId();
                    if (TextUtils.equals(providerId, "google.com")) {
                        curProviderId = providerId;
                        break;
                    } else if (TextUtils.equals(providerId, "facebook.com")) {
                        curProviderId = providerId;
                    } else if (TextUtils.equals(providerId, "password") && !TextUtils.equals(curProviderId, "facebook.com")) {
                        curProviderId = providerId;
                    }
                }
                if (curProviderId.endsWith("google.com")) {
                    avatarTipIcon.setImageResource(R.drawable.vector_type_google);
                } else {
                    avatarTipIcon.setImageDrawable(null);
                }
            } else {
                // Without a Firebase user, the Google icon depends on UserSession.isSignedIn, the
                // same check that chose this branch.
                UserSession googleLibHelper = UserSession.getInstance();
                if (googleLibHelper.isSignedIn(this)) {
                    avatarTipIcon.setImageResource(R.drawable.vector_type_google);
                } else {
                    avatarTipIcon.setImageDrawable(null);
                }
            }

        } else {
            // Signed out: the login tip opens a warning dialog, and confirming it opens
            // SyncActivity for request 5 with from set to 4 and google_login_in set.
            loginTipView.setVisibility(View.VISIBLE);
            loginTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.getInstance().track(SettingActivity222.this,"setting","keep data safe","");
                    LoginWarningDialog profileItem = new LoginWarningDialog();
                    profileItem.show(SettingActivity222.this, new LoginWarningDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(SettingActivity222.this,
                                    SyncActivity.class);
                            intent.putExtra("from", 4);
                            intent.putExtra("google_login_in", true);
                            startActivityForResult(intent, 5);
                            EventTracker.getInstance().track(SettingActivity222.this,TAG,"点击登录警告","warning");
                            needRefresh = true;
                        }
                    });
                }
            });
            avatarImage.setImageResource(R.drawable.npc_setting_default_avatar);
            titleText.setText(getString(R.string.sign_in_tips));
            avatarTipIcon.setImageDrawable(null);
            tipText.setVisibility(View.GONE);
            // The sync area opens SyncActivity with from set to 6 for request 5; RESULT_OK there
            // makes onActivityResult open AdActivity and finish.
            syncLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SettingActivity222.this,
                            SyncActivity.class);
                    intent.putExtra("from", 6);
                    startActivityForResult(intent, 5);
                    EventTracker.getInstance().track(SettingActivity222.this, "setting", "登录点击", "");

                    EventTracker.getInstance().track(SettingActivity222.this,TAG,"点击备份恢复","sync");
                    needRefresh = true;
                }
            });
        }
        // Rows are rebuilt from scratch on every call, so the order below is the order on screen,
        // and a row skipped by its condition simply disappears.
        items.clear();

        // Header rows carry a title id as well. onItemClick dispatches on title id alone, so a
        // header whose id matches a branch acts like that row, as the reminders header does with
        // set_reminders.
        SettingItem item0 = new SettingItem();
        item0.setType(typeHeader);
        item0.setTitleId(R.string.my_profile);
        item0.setTitle(getString(R.string.my_profile).toUpperCase());
        items.add(item0);

        SettingItem item0divider = new SettingItem();
        item0divider.setType(typeDivider);
        items.add(item0divider);

        SettingItem item6 = new SettingItem();
        // Type 2 is used only for the two length rows that show a value. The period length shown
        // is the stored value plus one: a stored 4 is formatted from 5.
        item6.setType(2);
        item6.setTitleId(R.string.period_length);
        item6.setTitle(getString(R.string.period_length));
        item6.setIcon(R.drawable.icon_setting_period222);
        item6.setValue(CycleTextUtil.formatDays(this, AppConfig.dbHelper.getPeriodLength(
                SettingActivity222.this) + 1));
        items.add(item6);

        SettingItem item5 = new SettingItem();
        item5.setType(2);
        item5.setTitleId(R.string.cycle_length);
        item5.setTitle(getString(R.string.cycle_length));
        item5.setIcon(R.drawable.icon_setting_cycle222);
        // Cycle length is read with a fresh PeriodCompat and shown as returned, without the plus
        // one used for period length.
        item5.setValue(CycleTextUtil.formatDays(this, AppConfig.dbHelper.getCycleLength(
                SettingActivity222.this, new PeriodCompat())));
        items.add(item5);


        SettingItem ovulationDay = new SettingItem();
        ovulationDay.setType(typeNormal);
        ovulationDay.setTitleId(R.string.ovulation_and_fertile);
        ovulationDay.setTitle(getString(R.string.ovulation_and_fertile));
        ovulationDay.setIcon(R.drawable.icon_setting_ovulation222);
        items.add(ovulationDay);

        SettingItem item1 = new SettingItem();
        item1.setType(typeSubTitle);
        item1.setTitleId(R.string.set_pregnancy_title);
        item1.setTitle(getString(R.string.set_pregnancy_title));
        item1.setIcon(R.drawable.icon_setting_pregnancy222);
        // Subtitle-type row that carries the stored pregnancy state for the adapter to show.
        item1.setState(SettingsPrefs.getPregnancyState(this));
        items.add(item1);

        SettingItem item4divider = new SettingItem();
        item4divider.setType(typeSpace);
        items.add(item4divider);

        SettingItem title3 = new SettingItem();
        title3.setType(typeHeader);
        title3.setTitleId(R.string.set_reminders);
        title3.setTitle(getString(R.string.set_reminders).toUpperCase());
        items.add(title3);

        SettingItem item3divider = new SettingItem();
        item3divider.setType(typeDividerAlt);
        items.add(item3divider);

        SettingItem item3 = new SettingItem();
        item3.setType(typeNormal);
        item3.setTitleId(R.string.set_reminders);
        item3.setTitle(getString(R.string.set_reminders));
        item3.setDetail(getString(R.string.reminder_detail));
        item3.setIcon(R.drawable.icon_setting_reminders222);
        items.add(item3);

        // The cant-receive-reminders row appears only for help group A and when PermissionGuide
        // reports both support and an available guide; its tap stores the guide's result in
        // permissionState.
        String googleConfig = SettingsStore.getReminderHelpGroup(this);
        if (googleConfig.equals("A")
                && PermissionGuide.isSupported(this)
                && PermissionGuide.isGuideAvailable(this)) {
            SettingItem cantReceiveItem = new SettingItem();
            cantReceiveItem.setType(typeNormal);
            cantReceiveItem.setTitleId(R.string.cant_receive_reminders);
            cantReceiveItem.setTitle(getString(R.string.cant_receive_reminders));
            cantReceiveItem.setIcon(R.drawable.icon_setting_reminder_help);
            items.add(cantReceiveItem);
        }

        SettingItem item3dividerSpace = new SettingItem();
        item3dividerSpace.setType(typeSpace);
        items.add(item3dividerSpace);


        SettingItem title = new SettingItem();
        title.setType(typeHeader);
        title.setTitleId(R.string.set_personalize);
        title.setTitle(getString(R.string.set_personalize));
        items.add(title);

        SettingItem space0Divider = new SettingItem();
        space0Divider.setType(typeDividerAlt);
        items.add(space0Divider);

        SettingItem item7 = new SettingItem();
        item7.setType(typeNormal);
        item7.setTitleId(R.string.theme);
        item7.setTitle(getString(R.string.theme));
        item7.setIcon(R.drawable.icon_setting_theme222);
        // The theme row carries the current theme value for the adapter to show.
        item7.setThemeValue(SettingPreferences.getThemeValue(this));
        items.add(item7);

        // Under the new skin the theme row shows a pet image for the current level. Levels below
        // 14 use a bundled drawable, higher levels a file named after the level in the pets
        // directory, so level 15 reads 15.png. A missing file falls back to img_pet_0 and logs an
        // event naming the level.
        if (SkinUtils.isNewSkin(this)) {
            int petCurLevel = SettingsPrefs.getPetLevel(this); //start from 0
            if (petCurLevel < 14) {
                item7.setImageRes(PetUtils.getPetDrawable(this, petCurLevel));
            } else {
                String imgPath = PetUtils.getPetsDir(this) + File.separator +
                        petCurLevel + ".png";
                File petBitmapFile = new File(imgPath);
                if (petBitmapFile.exists()) {
                    item7.setImagePath(PetUtils.getPetsDir(this) + File.separator +
                            petCurLevel + ".png");
                } else {
                    item7.setImageRes(R.drawable.img_pet_0);
                    EventTracker.getInstance().track(SettingActivity222.this,"宠物", "Setting load", "Img" + petCurLevel + " not found");
                }
            }
        }

        SettingItem item7space = new SettingItem();
        item7space.setType(typeSpace);
        items.add(item7space);


        SettingItem title0 = new SettingItem();
        title0.setType(typeHeader);
        title0.setTitleId(R.string.set_data_and_account);
        title0.setTitle(getString(R.string.set_data_and_account));
        items.add(title0);

        SettingItem space0Divider2 = new SettingItem();
        space0Divider2.setType(typeDividerAlt);
        items.add(space0Divider2);

        SettingItem item10 = new SettingItem();
        item10.setType(typeNormal);
        item10.setTitleId(R.string.set_backup);
        item10.setTitle(getString(R.string.set_backup));
        item10.setIcon(R.drawable.icon_setting_backup222);
        items.add(item10);

        SettingItem passwordItem = new SettingItem();
        passwordItem.setType(typeNormal);
        passwordItem.setTitleId(R.string.password);
        passwordItem.setTitle(getString(R.string.password));
        passwordItem.setIcon(R.drawable.icon_setting_password222);
        items.add(passwordItem);


        SettingItem accountItem = new SettingItem();
        accountItem.setType(typeNormal);
        int stringId;
        // The account row reads switch_account when more than one user exists and
        // track_another_person otherwise; both titles open AccountActivity for request 3. The
        // detail shows the current user's name only when that user is found.
        if (AppConfig.userDao.getUsers(this, "", true).size() > 1) {
            stringId = R.string.switch_account;
        } else {
            stringId = R.string.track_another_person;
        }
        accountItem.setTitleId(stringId);
        accountItem.setTitle(getString(stringId));
        accountItem.setIcon(R.drawable.icon_setting_add222);

        User user = AppConfig.userDao.getUser(this, SettingsPrefs.getUserId(this));
        if (user != null) {
            accountItem.setDetail(user.getUsername());
        }
        items.add(accountItem);


        SettingItem item9 = new SettingItem();
        item9.setType(typeNormal);
        item9.setTitleId(R.string.export_document_to_Doctor);
        item9.setTitle(getString(R.string.export_document_to_Doctor));
        item9.setIcon(R.drawable.icon_setting_export222);
        items.add(item9);


        SettingItem space1Divider = new SettingItem();
        space1Divider.setType(typeSpace);
        items.add(space1Divider);

        SettingItem title2 = new SettingItem();
        title2.setType(typeHeader);
        title2.setTitleId(R.string.setting_general);
        title2.setTitle(getString(R.string.setting_general));
        items.add(title2);

        SettingItem space2Divider = new SettingItem();
        space2Divider.setType(typeDividerAlt);
        items.add(space2Divider);

        SettingItem item8 = new SettingItem();
        item8.setType(typeNormal);
        item8.setTitleId(R.string.set_language);
        item8.setTitle(getString(R.string.set_language));

        // A negative stored value means no choice was made, so the device default language name is
        // shown. Otherwise the stored code is turned into a position in languageNames: codes from
        // 15 up move one place down, so 15 gives 16 and 20 gives 21, while 3 stays 3. onItemClick
        // applies the same mapping and its inverse.
        int lan = SettingsPrefs.getLanguage(this);

        if (lan >= 0) {
            // stored language 38 is listed at position 15 of the language names
            if (lan == 38) {
                lan = 15;
            } else if (lan >= 15) {
                lan += 1;
            }
            item8.setDetail(AppSettings.getInstance().languageNames[lan]);

        } else {
            item8.setDetail(CycleTextUtil.getDefaultLanguageName(this));
        }
        item8.setIcon(R.drawable.icon_setting_language222);
        items.add(item8);

        SettingItem item11 = new SettingItem();
        item11.setType(typeNormal);
        item11.setTitleId(R.string.set_units);
        item11.setTitle(getString(R.string.set_units));
        item11.setIcon(R.drawable.icon_setting_metric222);
        items.add(item11);

        SettingItem optionsItem = new SettingItem();
        optionsItem.setType(typeNormal);
        optionsItem.setTitleId(R.string.set_show_options);
        optionsItem.setTitle(getString(R.string.set_show_options));
        optionsItem.setIcon(R.drawable.icon_setting_show222);
        items.add(optionsItem);


        SettingItem calendarItem = new SettingItem();
        calendarItem.setType(typeNormal);
        calendarItem.setTitleId(R.string.main_calendar);
        calendarItem.setTitle(getString(R.string.main_calendar));
        calendarItem.setIcon(R.drawable.icon_setting_calendar222);
        items.add(calendarItem);


        SettingItem moodItem = new SettingItem();
        moodItem.setType(typeNormal);
        moodItem.setTitleId(R.string.symptom_and_mood);
        moodItem.setTitle(getString(R.string.symptom_and_mood));
        moodItem.setIcon(R.drawable.icon_setting_moods222);
        items.add(moodItem);

        SettingItem space3Divider;

        space3Divider = new SettingItem();
        space3Divider.setType(typeSpace);
        items.add(space3Divider);


        // The forum block, with its own type-6 heading, appears only when the forum is enabled and
        // the new skin is active; one variable is reused for all four of its rows.
        if (SettingsPrefs.isForumEnabled(this) && SkinUtils.isNewSkin(this)) {
            space3Divider = new SettingItem();
            space3Divider.setType(6);
            items.add(space3Divider);

            space3Divider = new SettingItem();
            space3Divider.setType(typeDivider);
            items.add(space3Divider);

            space3Divider = new SettingItem();
            space3Divider.setType(typeNormal);
            space3Divider.setTitleId(R.string.set_forum);
            space3Divider.setTitle(getString(R.string.set_forum));
            space3Divider.setIcon(R.drawable.icon_setting_forum222);
            items.add(space3Divider);


            space3Divider = new SettingItem();
            space3Divider.setType(typeSpace);
            items.add(space3Divider);
        }

        SettingItem title5 = new SettingItem();
        title5.setType(typeHeader);
        title5.setTitleId(R.string.set_support_us);
        title5.setTitle(getString(R.string.set_support_us));
        items.add(title5);


        SettingItem space5Divider2 = new SettingItem();
        space5Divider2.setType(typeDividerAlt);
        items.add(space5Divider2);

        SettingItem item15 = new SettingItem();
        item15.setType(typeNormal);
        // Languages en, ru and es get the video help row; all others get the legend row, whose tap
        // opens HelpListActivity or LegendActivity depending on AppConfig.hasHelpList.
        String lang = (locale.getLanguage()).toLowerCase();
        if (lang.equals("en") || lang.equals("ru") || lang.equals("es")) {
            item15.setTitleId(R.string.help_video);
            item15.setTitle(getString(R.string.help_video));
        } else {
            item15.setTitleId(R.string.legend_title);
            item15.setTitle(getString(R.string.legend_title));
        }

        item15.setIcon(R.drawable.icon_setting_video222);
        items.add(item15);

        SettingItem item13 = new SettingItem();
        item13.setType(typeNormal);
        item13.setTitleId(R.string.bug_dialog_title);
        item13.setTitle(getString(R.string.bug_dialog_title));
        item13.setIcon(R.drawable.icon_setting_bug222);
        items.add(item13);

        // Ad-free users get no remove-ads row and a hidden ad_layout. Others get the row and a
        // visible ad_layout only when canShowRemoveAds allows; otherwise ad_layout keeps its
        // current visibility.
        if (!ActivityGuard.isAdFree(this)) {
            if (ActivityGuard.canShowRemoveAds(this)) {
                SettingItem item12 = new SettingItem();
                item12.setType(typeNormal);
                item12.setTitleId(R.string.remove_ads_forever);
                item12.setTitle(getString(R.string.remove_ads_forever));
                item12.setIcon(R.drawable.ic_remove_ads_forever);
                items.add(item12);
                if (ad_layout != null) {
                    ad_layout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (ad_layout != null) {
                ad_layout.setVisibility(View.GONE);
            }
        }
        SettingItem item14 = new SettingItem();
        item14.setType(typeNormal);
        item14.setTitleId(R.string.request_new_feature);
        item14.setTitle(getString(R.string.request_new_feature));
        item14.setIcon(R.drawable.icon_setting_reguest222);
        items.add(item14);

        SettingItem item20 = new SettingItem();
        item20.setType(typeNormal);
        item20.setTitleId(R.string.help_us_localization);
        item20.setTitle(getString(R.string.help_us_localization));
        item20.setIcon(R.drawable.icon_setting_help222);
        items.add(item20);

        // The rate row is left out for Indonesian locales and whenever SettingsStore has rating
        // turned off.
        if(!isIndonesianLocale(locale)) {
            if (SettingsStore.isRateEnabled(SettingActivity222.this)) {
                SettingItem rateItem = new SettingItem();
                rateItem.setType(typeNormal);
                rateItem.setTitleId(R.string.rate_market);
                rateItem.setTitle(getString(R.string.rate_market));
                rateItem.setIcon(R.drawable.icon_setting_rate222);
                items.add(rateItem);
            }
        }

        SettingItem item17 = new SettingItem();
        item17.setType(typeNormal);
        item17.setTitleId(R.string.share_with_friend);
        item17.setTitle(getString(R.string.share_with_friend));
        item17.setIcon(R.drawable.icon_setting_share222);
        items.add(item17);

        SettingItem featureItem = new SettingItem();
        featureItem.setType(typeNormal);
        featureItem.setTitleId(R.string.ad_privacy_policy);
        featureItem.setTitle(getString(R.string.ad_privacy_policy));
        featureItem.setIcon(R.drawable.icon_setting_policy222);
        items.add(featureItem);

        // Developer options appear only in debug mode.
        if (BaseApp.debugMode) {
            SettingItem developerItem = new SettingItem();
            developerItem.setType(typeNormal);
            developerItem.setIcon(R.drawable.icon_setting_bug222);
            developerItem.setTitleId(R.string.set_developer_options);
            developerItem.setTitle(getString(R.string.set_developer_options));
            items.add(developerItem);
        }

        SettingItem endSpaceDivider = new SettingItem();
        endSpaceDivider.setType(typeSpace);
        items.add(endSpaceDivider);


        // One notification after the whole rebuild, once the shared list has been refilled.
        adapter.notifyDataSetChanged();
    }

    /**
     * Used after results that should close settings. It only finishes, so any setResult must run
     * before it.
     */
    @Override
    public void back() {
        finish();
    }

    @Override
    public void findView() {
        super.initToolbar(getString(R.string.main_setting), R.color.pin_text_on, R.drawable.ic_close);
        settingList = (ListView) findViewById(R.id.setting_list);
    }

    @Override
    public void finish() {
        // Clears the global reference that initData set, so code reading AppSettings no longer
        // reaches this activity after it finishes.
        super.finish();
        AppSettings.getInstance().settingActivity = null;
    }

    /**
     * Creates the row list and adapter, inflates header and footer and attaches both before
     * setAdapter, which older platform versions require for header and footer views. Ends by
     * publishing this activity in AppSettings, which finish undoes.
     */
    @Override
    public void initData() {
        items = new ArrayList<>();
        adapter = new SettingAdapter(this,
                items);
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_setting_header, null);
        avatarImage = headerView.findViewById(R.id.iv_avatar);
        avatarTipIcon = headerView.findViewById(R.id.icon_avatar_tip);
        loginTipView = headerView.findViewById(R.id.rl_login_tip);
        titleText = headerView.findViewById(R.id.tv_title);
        tipText = headerView.findViewById(R.id.tv_tip);
        syncLayout = headerView.findViewById(R.id.rl_sync);
        // A tap anywhere on the header opens SyncActivity for request 5 with from set to 6; the
        // sync area and login tip inside it get their own listeners in refreshItems.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity222.this,
                        SyncActivity.class);
                intent.putExtra("from", 6);
                startActivityForResult(intent, 5);

                EventTracker.getInstance().track(SettingActivity222.this, TAG, "点击备份恢复", "sync");
                needRefresh = true;
            }
        });
        // The header takes list position 0, which onItemClick corrects for with
        // getHeaderViewsCount.
        settingList.addHeaderView(headerView);
        try {
            Properties configProp = new Properties();
            String propStatus, switchStatus;
            // A missing or unreadable config.properties is reported and leaves the Properties
            // empty, so both values fall back to empty text and the footer is still built.
            try (InputStream configFile = getAssets().open("config.properties")) {
                configProp.load(configFile);
            } catch (IOException e) {
                ErrorReporter.getInstance().report(this, e);
            }
            if (configProp.containsKey("version")) {
                propStatus = configProp.getProperty("version");
            } else {
                propStatus = "";
            }

            if (configProp.containsKey("status")) {
                switchStatus = configProp.getProperty("status");
            } else {
                switchStatus = "";
            }
            View footerView = LayoutInflater.from(this).inflate(R.layout.item_setting_footer, null);
            ((TextView) footerView.findViewById(R.id.version)).setText("version 1.746.280.GP."
                    + propStatus + "  " + switchStatus);
            // The reset link lives in the footer, not in items, so it bypasses onItemClick and its
            // one-second debounce.
            footerView.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.getInstance().track(SettingActivity222.this, "setting", "删除数据点击", "");
                    EventTracker.getInstance().track(SettingActivity222.this,TAG,"重置数据","");
                    showResetDialog();
                }
            });
            settingList.addFooterView(footerView);

        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
        settingList.setAdapter(adapter);
        // Published last, after the list is fully set up.
        AppSettings.getInstance().settingActivity = this;
    }

    @Override
    public void initView() {
        settingList.setOnItemClickListener(this);
    }

    /**
     * Request codes: 0 theme, 1 show and hide options, 3 account, 4 password, 5 sync. This runs
     * before onResume, so a needRefresh set when one of these screens was launched still rebuilds
     * the rows afterwards unless the activity finishes here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Show and hide options can change both the toolbar menu and the rows, so both are
            // rebuilt.
            supportInvalidateOptionsMenu();
            refreshItems();
        } else if (3 == requestCode) {
            if (resultCode == RESULT_OK) {
                // A successful account change passes the child's data intent up before closing
                // settings.
                setResult(RESULT_OK, data);
                back();
            } else {
                refreshItems();
            }
        } else if (4 == requestCode) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                back();
            } else {
                refreshItems();
            }
        } else if (requestCode == 0) {
            // A non-OK theme result does nothing here; the needRefresh set on launch rebuilds the
            // rows in onResume.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                back();
            }
        } else if (5 == requestCode) {
            if (resultCode == RESULT_OK) {
                // After a successful sync the next screen is AdActivity, and settings closes.
                startActivity(new Intent(this,AdActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: findView sets settingList, initData builds items, adapter and header
        // views from it, initView attaches the click listener, and only then can refreshItems fill
        // the header and rows.
        super.onCreate(savedInstanceState);
        setContentViewCustom(R.layout.activity_setting);
        findView();
        initData();
        initView();
        refreshItems();

        EventTracker.getInstance().track(this, "setting", "账号模块_展示", "");
        EventTracker.getInstance().track(this, "setting", "profile模块_展示", "");
        EventTracker.getInstance().track(this, "setting", "一般设置模块_展示", "");
        EventTracker.getInstance().track(this, "setting", "support模块_展示", "");
        EventTracker.getInstance().track(this, "setting", "数据模块_展示", "");
        // Observed with this activity as lifecycle owner, so callbacks stop once it is destroyed.
        // true resets PetUtils, rebuilds the rows and hides ads; false shows ads. When ad_layout
        // is null nothing happens, including the rebuild.
        loginState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (ad_layout != null) {
                    if (aBoolean) {
                        PetUtils.reset();
                        refreshItems();
                        ad_layout.setVisibility(View.GONE);
                    } else {
                        ad_layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Adds a forum action with id 1, always shown in the toolbar, only when the forum is enabled;
     * onOptionsItemSelected checks the same flag again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            if (SettingsPrefs.isForumEnabled(this)) {
                android.view.MenuItem share = menu.add(0, 1, 0, R.string.set_forum);
                share.setIcon(R.drawable.forum_entry222);
                MenuItemCompat.setShowAsAction(share,
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Time of the last accepted row tap, used to drop taps within one second of it.
     */
    private long lastClickTime = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int _position, long id) {
        // Taps less than 1000 ms after the last accepted one are dropped, so a quick double tap
        // cannot open a screen twice. Dropped taps do not move lastClickTime.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // Header views take the first list positions, so with one header, list position 1 maps to
        // items[0]. Positions in the header or footer fall outside the range and are rejected.
        int position = _position - settingList.getHeaderViewsCount();
        if (position < 0 || position >= items.size()) {
            return;
        }
        SettingItem item = items.get(position);
        int itemId = item.getTitleId();
        // Dispatch is by title id, not by position or type, so rows can be added, removed or
        // reordered in refreshItems without changes here as long as their title ids stay the same.
        if (itemId == R.string.cycle_length) {
            EventTracker.getInstance().track(this, "setting", "周期点击", "");
            EventTracker.getInstance().track(this, TAG, "点击周期预测", "");
            Intent change1 = new Intent(SettingActivity222.this,
                    PeriodPredictionActivity.class);
            startActivity(change1);
            needRefresh = true;
        } else if (itemId == R.string.period_length) {
            EventTracker.getInstance().track(this, "setting", "经期点击", "");
            EventTracker.getInstance().track(this, TAG, "点击流血日预测", "");
            Intent change1 = new Intent(SettingActivity222.this,
                    MensesPredictionActivity.class);
            startActivity(change1);
            needRefresh = true;
        } else if (itemId == R.string.ovulation_and_fertile) {
            EventTracker.getInstance().track(this, "setting", "排卵点击", "");
            EventTracker.getInstance().track(this, TAG, "点击排卵日&受孕期", "");
            Intent change1 = new Intent(SettingActivity222.this,
                    OvulationPredictionActivity.class);
            startActivity(change1);
        }else if (itemId == R.string.set_pregnancy_title) {
            EventTracker.getInstance().track(this,TAG,"点击怀孕","");
            Intent intent = new Intent(this,
                    PregnancyActivity.class);
            intent.putExtra("from", 0);
            startActivity(intent);
            needRefresh = true;
        } else if (itemId == R.string.theme) {
            EventTracker.getInstance().track(this,TAG, "点击主题", "");
            Intent intent;
            if (SkinUtils.isNewSkin(this)) {
                intent = new Intent(this,
                        ThemeActivity.class);
            } else {
                intent = new Intent(this,
                        ThemeListActivity.class);
            }
            // Theme uses request 0, so a RESULT_OK from it closes settings with RESULT_OK.
            startActivityForResult(intent, 0);
            needRefresh = true;
        } else if (itemId == R.string.main_calendar) {
            EventTracker.getInstance().track(this, "setting", "日历点击", "");
            EventTracker.getInstance().track(this,TAG,"点击日历","");
            Intent calendar = new Intent(this,
                    CalendarSettingActivity.class);
            startActivity(calendar);

        } else if (itemId == R.string.symptom_and_mood) {
            EventTracker.getInstance().track(this, "setting", "症状点击", "");
            EventTracker.getInstance().track(this,TAG,"点击症状&心情","");
            Intent symptom = new Intent(this,
                    SymptomAndMoodActivity.class);
            startActivity(symptom);

        } else if (itemId == R.string.set_backup) {
            // Backup opens SyncActivity with from set to 5 for request 5, the same request code as
            // the header and login paths.
            Intent intent = new Intent(this,
                    SyncActivity.class);
            intent.putExtra("from", 5);
            startActivityForResult(intent, 5);
            EventTracker.getInstance().track(this, "setting", "备份恢复点击", "");
            EventTracker.getInstance().track(this,TAG,"点击备份恢复","sync");
            needRefresh = true;
        } else if (itemId == R.string.password) {
            EventTracker.getInstance().track(this, "setting", "密码点击", "");
            EventTracker.getInstance().track(this,TAG,"点击密码","");
            Intent password = new Intent(this, PasswordActivity.class);
            // Password uses request 4; RESULT_OK closes settings, anything else rebuilds the rows.
            startActivityForResult(password, 4);
        } else if (itemId == R.string.switch_account || itemId == R.string.track_another_person) {
            EventTracker.getInstance().track(this, "setting", "添加用户点击", "");
            EventTracker.getInstance().track(this,TAG,"点击账户","");
            Intent switchAccount = new Intent(this, AccountActivity.class);
            startActivityForResult(switchAccount, 3);

        } else if (itemId == R.string.set_reminders) {
            EventTracker.getInstance().track(this, "setting", "其他模块_提醒点击", "");
            EventTracker.getInstance().track(this, TAG, "点击提醒", "");
            // On external storage a warning dialog comes first and opens reminders itself when
            // confirmed.
            if (DeviceUtils.isInstalledOnSdCard(this)) {
                showReminderDialog();
            } else {
                Intent reminders = new Intent(this,
                        ReminderActivity.class);
                startActivity(reminders);
                needRefresh = true;
                EventTracker.getInstance().track(this, TAG, "打开提醒设置", "");
            }
        } else if (itemId == R.string.set_language) {
            EventTracker.getInstance().track(this, "setting", "语言点击", "");
            EventTracker.getInstance().track(this, TAG, "点击切换语言", "");
            // Maps the stored code to a list position the same way refreshItems does; -1 uses the
            // default language's index instead. In debug mode the list comes from
            // debugLanguageNames, indexed by the same positions.
            int i = SettingsPrefs.getLanguage(this);
            if (i == -1) {
                i = CycleTextUtil.getDefaultLanguageIndex(this);
            } else {
                if (i == 38) {
                    i = 15;
                } else if (i >= 15) {
                    i += 1;
                }
            }
            AlertDialog.Builder chooseBuilder = new AlertDialogCompat.DialogBuilder(this);
            String[] lang = AppSettings.getInstance().languageNames;

            if (BaseApp.debugMode) {
                lang = AppSettings.getInstance().debugLanguageNames;
            }

            chooseBuilder.setSingleChoiceItems(lang, i,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int index) {
                            // Position 15 is stored as 38, and positions above 15 move back one,
                            // so 16 gives 15 and 21 gives 20; positions below 15 are stored
                            // unchanged. Widgets and notifications are then refreshed and settings
                            // closes rather than rebuilding itself.
                            int i = index;
                            if (i == 15) {
                                i = 38;
                            } else if (i >= 15) {
                                i -= 1;
                            }
                            CycleTextUtil.setLanguage(SettingActivity222.this, i);
                            WidgetUpdater.getInstance().onWidgetUpdate(SettingActivity222.this, true);
                            NotificationScheduler.getInstance().refresh(SettingActivity222.this, false);
                            dialog.dismiss();
                            back();
                        }
                    }
            );
            chooseBuilder.show();
        } else if (itemId == R.string.set_units) {
            EventTracker.getInstance().track(this, "setting", "单位点击", "");
            EventTracker.getInstance().track(this, TAG, "点击公制&英制单位", "");
            Intent metric = new Intent(this,
                    UnitActivity.class);
            startActivity(metric);
        } else if (itemId == R.string.set_show_options) {
            EventTracker.getInstance().track(this, "setting", "选项点击", "");
            EventTracker.getInstance().track(this, TAG, "点击显示隐藏选项", "");
            Intent option = new Intent(this,
                    ShowHideOptionActivity.class);
            startActivityForResult(option, 1);

        } else if (itemId == R.string.export_document_to_Doctor) {
            EventTracker.getInstance().track(this, "setting", "导出点击", "");
            EventTracker.getInstance().track(this, TAG, "点击导出文件给医生", "");
            exportDocument();
        } else if (itemId == R.string.help_video) {
            EventTracker.getInstance().track(this, "setting", "视频教程点击", "");
            EventTracker.getInstance().track(this, TAG, "点击视频帮助", "");
            Intent video = new Intent(this,
                    VideoHelpListActivity.class);
            startActivity(video);
        } else if (itemId == R.string.legend_title) {
            EventTracker.getInstance().track(this, "setting", "help点击", "");
            EventTracker.getInstance().track(this, TAG, "点击帮助", "");
            Intent help;
            // Picks the help list when AppConfig has one for the current locale, and the legend
            // screen otherwise.
            if (AppConfig.hasHelpList(locale)) {
                help = new Intent(this,
                        HelpListActivity.class);
            } else {
                help = new Intent(this,
                        LegendActivity.class);
            }
            startActivity(help);
        } else if (itemId == R.string.bug_dialog_title) {
            EventTracker.getInstance().track(this, "setting", "bug点击", "");
            EventTracker.getInstance().track(this, TAG, "点击bug报告", "");
            new ReportProblemDialog("").show(this);
            EventTracker.getInstance().track(this, "feedback", "Bug Feedback", "");

        } else if (itemId == R.string.remove_ads_forever) {
            // The purchase flow receives loginState, whose observer in onCreate handles any value
            // posted to it.
            PurchaseHelper.Companion.openGuide(this, 10, loginState);
        } else if (itemId == R.string.request_new_feature) {
            EventTracker.getInstance().track(this, "setting", "request点击", "");
            EventTracker.getInstance().track(this, TAG, "点击请求新功能", "");
            sendFeedbackEmail();
        } else if (itemId == R.string.help_us_localization) {
            EventTracker.getInstance().track(this, TAG, "点击帮助我们本地化", "");
            Intent localizeIntent = new Intent(this, LocalizationActivity.class);
            startActivity(localizeIntent);
        } else if (itemId == R.string.rate_market) {
            EventTracker.getInstance().track(this, "setting", "评分点击", "");
            EventTracker.getInstance().track(this, TAG, "点击评星", "");
            new RateDialog().show(this, false, null);
        } else if (itemId == R.string.share_with_friend) {
            EventTracker.getInstance().track(this, "setting", "分享点击", "");
            EventTracker.getInstance().track(this, TAG, "点击与朋友分享", "");
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.share_title));
                intent.putExtra(Intent.EXTRA_TEXT,
                        getString(
                                R.string.share_tip,
                                "https://play.google.com/store/apps/details?id=com.dralavia.periodcalendar"));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ErrorReporter.getInstance().report(this, e);
            }
        } else if (itemId == R.string.set_developer_options) {
            EventTracker.getInstance().track(this, TAG, "点击开发人员选项", "");
            Intent optionsIntent = new Intent(this, DeveloperOptionsActivity.class);
            startActivity(optionsIntent);
        } else if (itemId == R.string.set_forum) {
            EventTracker.getInstance().track(this, "setting", "论坛点击", "");
            EventTracker.getInstance().track(this, TAG, "点击论坛", "");
            Intent feature = new Intent(this,
                    ForumActivity.class);
            feature.putExtra("Type", 0);
            startActivity(feature);
        } else if (itemId == R.string.ad_privacy_policy) {
            // Opens the privacy policy with its title, a colour value and a contact address, then
            // tracks the tap.
            PrivacyPolicy.show(this,
                    getString(R.string.ad_privacy_policy),
                    -171146, "privacy@mail.example");
            EventTracker.getInstance().track(this, "setting", "隐私点击", "");
            EventTracker.getInstance().track(this, TAG, "打开Policy", "");
        } else if (itemId == R.string.cant_receive_reminders) {
            // Stores the guide's result for onResume, which logs the battery outcome when the user
            // comes back.
            permissionState = PermissionGuide
                    .showGuide(this, "setting");
            needRefresh = true;
            EventTracker.getInstance().track(this, TAG, "提醒不来", "setting");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // home is only tracked and then passed to super. Id 1 is the forum action from
        // onCreateOptionsMenu and is consumed even if the forum was disabled after the menu was
        // built.
        switch (item.getItemId()) {
            case android.R.id.home:
                EventTracker.getInstance().track(this, "setting", "关闭", "");
                break;
            case 1:
                if (SettingsPrefs.isForumEnabled(this)) {
                    EventTracker.getInstance().track(this,TAG,"点击右上角图标","打开论坛");
                    EventTracker.getInstance().track(this, "setting", "右上角论坛", "");
                    startActivity(new Intent(this,
                            ForumActivity.class));
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so one return triggers a single rebuild.
        if (needRefresh) {
            needRefresh = false;
            refreshItems();
        }
        // Only results 1 and 2 from the permission guide are logged, and only once battery
        // optimizations are actually ignored; otherwise permissionState is kept for a later
        // resume.
        if ((permissionState == 1 || permissionState == 2) && DeviceUtils
                .isIgnoringBatteryOptimizations(this)) {
            AnalyticsLogger.log(this, "电池引导", "allow-"
                    + permissionState + "-water");
            permissionState = -1;
        }
    }


    @Override
    public void setTAG() {
        // TAG is the event category used for the second tracking event of most row taps.
        TAG = "设置页面222";
    }
}
