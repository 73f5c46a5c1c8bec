/*
 * Runs the account and backup screen: refreshHeader builds one list header that shows either the
 * signed-in account (avatar, name, backup info, day count) or the sign-in buttons, and
 * refreshItems fills the rows below it, which onItemClick dispatches by each row's title resource
 * id. The entry route arrives as the "from" extra, is kept across recreation, and steers the
 * title, which rows appear, the analytics labels and what exit launches. Login, cloud import, sync
 * and account deletion start here and carry on in callback objects that get this activity;
 * onActivityResult hands results to whichever provider helpers are held. All long operations share
 * the progressDialog field, and showProgress always dismisses the previous dialog first.
 */
package com.dralavia.periodcalendar.sync;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.dralavia.periodcalendar.MainActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.base.BaseApp;
import com.dralavia.periodcalendar.data.DatabaseUtils;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.setting.AccountActivity;
import com.dralavia.periodcalendar.setting.HowSwitchActivity;
import com.dralavia.periodcalendar.setting.HowSwitchVideoActivity;
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.DataLoseActivity;
import com.dralavia.periodcalendar.sync.switchdevice.SwitchDeviceActivity;
import com.dralavia.periodcalendar.utils.adaptive.AdaptiveContentLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import ltd.simpledesign.encryptlib.EncryptUtils;

import unnamed.ChoiceAdapter;
import unnamed.BaseActivity;
import unnamed.LocaleTextUtil;
import unnamed.ProgressHelper;
import unnamed.SyncItem;
import unnamed.RangeMapper;
import unnamed.EventParams;
import unnamed.Analytics;
import unnamed.DelayedAction;
import unnamed.AdaptiveLayoutHelper;
import unnamed.ImportHelper;
import androidx.appcompat.app.AlertDialog;
import unnamed.NetworkUtil;
import unnamed.GoogleDriveHelper;
import unnamed.SyncNavigator;
import unnamed.PeriodDataHelper;
import unnamed.SyncMode;
import unnamed.FacebookHelper;
import databinding.TitleBarBinder;
import unnamed.Analytics2;
import unnamed.SyncResult;
import unnamed.LanguageUtil;
import unnamed.SimpleCallback;
import unnamed.PillDbHelper;
import unnamed.LifecycleHelper;
import unnamed.MessageDialog;
import unnamed.AdPrefs;
import unnamed.AdManager;
import unnamed.SyncSource;
import unnamed.ErrorLogger;
import unnamed.ReminderHelper;
import unnamed.KotlinIntrinsics;
import unnamed.HashUtil;
import unnamed.GoogleAvailability;
import unnamed.LocalDataCleaner;
import unnamed.GoogleLoginHelper;
import unnamed.DropboxHelper;
import unnamed.ErrorReporter;
import unnamed.DeleteAccountListener;
import unnamed.PluralText;
import unnamed.SyncPrefs;
import unnamed.AppConfig;
import unnamed.OneDriveHelper;
import unnamed.DialogPositiveListener;
import unnamed.SurfaceHolderImpl;
import unnamed.LoginHelper;
import unnamed.FacebookLogoutTask;
import unnamed.LifecycleListener;
import unnamed.ErrorListener;
import unnamed.CallbackListener;
import unnamed.LoginCallback;
import unnamed.ActivityUtil;
import unnamed.DelayedTask;
import unnamed.SyncListAdapter;
import android.app.ProgressDialog;
import unnamed.ResultCallback;
import unnamed.SyncFlag;
import unnamed.AppContext2;
import unnamed.ImportListener;
import unnamed.DebugToast;
import unnamed.PrefsProvider;
import unnamed.ItemListener;
import unnamed.CycleCalculator;
import unnamed.BackupRunnable;
import unnamed.ActivityResultHandler;
import unnamed.ExitCallback;
import unnamed.SyncCallback;
import unnamed.AlertDialogBuilder;
import unnamed.DialogButtonListener;
import unnamed.SyncCallbackHandler;
import unnamed.AnalyticsHolder;
import unnamed.CancelListener;
import unnamed.DialogUtil;
import unnamed.DeleteClickListener;
import unnamed.ButtonListener;
import unnamed.MainHandler;
import unnamed.DateFormatter;
import unnamed.ClickListener;
import unnamed.FirebaseConfig;
import unnamed.SyncRunnable;
import unnamed.EncryptionCheck;

/**
 * Implements OnItemClickListener so that every row of the setting list, below the header, goes to
 * onItemClick.
 */
public class SyncActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final int REQUEST_NONE = 0;
    public ListView listView;
    /**
     * Backs the adapter as the same list instance given to SyncListAdapter in initData, so
     * refreshItems can clear and refill it in place and then only notify the adapter.
     */
    public ArrayList items;
    public SyncListAdapter adapter;
    public AdaptiveLayoutHelper contentLayoutHelper;
    /**
     * The single list header; refreshHeader removes the old one before adding a new one, and
     * onItemClick subtracts the header count from each click position.
     */
    public View headerView;
    public AdaptiveLayoutHelper headerLayoutHelper;
    /**
     * Entry route, -1 when no extra was given; 1 is the new-user restore route (entrance
     * "newuserrestore") and 10 adds cycle-count analytics on login. It is restored from the saved
     * bundle in onCreate, before any code that reads it runs.
     */
    public int from = -1;
    /**
     * Read from the "google_login_in" extra in initData; when true, onCreate posts DelayedTask
     * variant 1 to the main looper after 100 ms.
     */
    public boolean autoGoogleLogin = false;

    public final LifecycleHelper lifecycleHelper = new LifecycleHelper();
    /**
     * Analytics entrance label set by initData from the route; it stays empty for routes that fall
     * into the default case.
     */
    public String entrance = "";
    public final MainHandler handler = new MainHandler(this, Looper.getMainLooper(), 10);

    /**
     * Static entry that callback objects use; it logs the choice, raises dontCheckPwdOnce, then
     * stores a fresh GoogleLoginHelper in the field so that onActivityResult can forward the
     * sign-in result to it, and googleLoginCallback receives the outcome.
     */
    public static void startGoogleLogin(SyncActivity activity) {
        Analytics2.getInstance();
        Analytics2.logEvent(activity, "三方登录", "选择-Google", "");
        ErrorLogger.getInstance().log(activity, "sync-登录-Google");
        activity.dontCheckPwdOnce = true;
        activity.googleLoginHelper = new GoogleLoginHelper();
        activity.googleLoginHelper.init(activity);
        activity.googleLoginHelper.signIn(activity, activity.googleLoginCallback);
    }

    /**
     * Clears every stored helper first, so that after this only the Drive helper gets activity
     * results; the import finishes through an ExitCallback bound to this activity.
     */
    public static void startDriveImport(SyncActivity activity) {
        activity.clearHelpers();
        Analytics2.getInstance();
        Analytics2.logEvent(activity, "ImportFrom", "Cloud-Start", "");
        ErrorLogger.getInstance().log(activity, "ImportFrom-Cloud-Start");
        activity.dontCheckPwdOnce = true;
        activity.googleDriveHelper = GoogleDriveHelper.getInstance();
        activity.googleDriveHelper.startImport(activity, new ExitCallback(activity));
    }

    /**
     * Unlike the Drive import this does not clear the other helpers, so a helper held earlier
     * still gets results. The SyncCallback variant 1 handles the import, and ItemListener variant
     * 21 is registered for item events.
     */
    public static void startDropboxImport(SyncActivity activity) {
        Analytics2.getInstance();
        Analytics2.logEvent(activity, "ImportFrom", "Dropbox-Start", "");
        ErrorLogger.getInstance().log(activity, "ImportFrom-Dropbox-Start");
        activity.dropboxHelper = DropboxHelper.getInstance();
        activity.dropboxHelper.startImport(activity, new SyncCallback(activity, 1));
        activity.dropboxHelper.setOnItemListener(new ItemListener(activity, 21));
    }

    public static void logLoginSuccess(SyncActivity activity) {
        // Only the route-10 entry logs this; the label is built from the number of cycles found in
        // the period records, so different data gives different labels.
        if (activity.from == 10) {
            int size = PeriodDataHelper.getCycles(1, AppContext2.getPeriods(activity)).size();
            Analytics2.getInstance();
            Analytics2.logEvent(activity, "homepage_backuppopup", FirebaseConfig.concat("cycle_", size, "_loginsuccess"), "");
        }
    }

    /**
     * Clears the login flag, signs out, and resets the account to uid 0 with empty fields. refresh
     * then rebuilds the header and rows for the signed-out state. The avatar bitmap is recycled
     * and nulled last, so a later header build falls back to the default avatar.
     */
    public static void onSignedOut(SyncActivity activity) {
        PrefsProvider.setLoginState(activity, false);
        LoginHelper.getInstance();
        LoginHelper.signOut(activity);
        LoginHelper.getInstance();
        AppContext2.users.updateAccount(activity, 0, "", "", "", new SimpleCallback(1));
        activity.refresh();
        Bitmap avatarBitmap = activity.avatarBitmap;
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            activity.avatarBitmap.recycle();
            activity.avatarBitmap = null;
        }
    }

    /**
     * fromLogin or a source that starts with the prefix checked below marks the result WITH_LOGIN,
     * anything else SYNC_ONLY; ReminderHelper is reset first so no earlier mode or result carries
     * over.
     */
    public static void startSync(SyncActivity activity, Activity host, boolean fromLogin, String source) {
        SyncMode encryptError = SyncMode.ENCRYPT_ERROR;
        ReminderHelper.reset();
        if (!fromLogin && !source.startsWith("登录并同步")) {
            ReminderHelper.setResult(SyncResult.SYNC_ONLY);
        } else {
            ReminderHelper.setResult(SyncResult.WITH_LOGIN);
        }
        // Make sure the native encryption library can be loaded before syncing
        try {
            // A failure here only records ENCRYPT_ERROR as the mode; it does not stop the sync,
            // and the network check below still runs.
            EncryptionCheck.check(activity, new EncryptUtils().encrypt(activity, "test so"));
        } catch (Exception e) {
            e.printStackTrace();
            new dialog.EventReporter(activity).report("加密解密库检测-SyncActivity_Exception");
            ReminderHelper.setMode(encryptError);
        } catch (Error e) {
            e.printStackTrace();
            new dialog.EventReporter(activity).report("加密解密库检测-SyncActivity_Error");
            ReminderHelper.setMode(encryptError);
        }
        // With no network the error screen is shown on host, NO_NETWORK replaces any ENCRYPT_ERROR
        // mode, the failure is reported, and nothing runs asynchronously.
        if (!util.NetworkAvailability.isAvailable(activity)) {
            SyncNavigator.showNetworkError(host, "sync");
            SyncMode noNetwork = SyncMode.NO_NETWORK;
            ReminderHelper.setMode(noNetwork);
            ReminderHelper.report(SyncFlag.FAILED, noNetwork);
        } else {
            LoginHelper.getInstance();
            String label;
            // When SDK login cannot be used the label gets a suffix; for example a source "X"
            // becomes "X-WebLogin". The unsuffixed source is still passed to the callback next to
            // the label.
            if (!LoginHelper.canUseSdkLogin(activity)) {
                label = source.concat("-WebLogin");
            } else {
                label = source;
            }
            Analytics2.getInstance();
            Analytics2.logEvent(host, "三方登录", "Sync页面-" + label + "-开始", "");
            // The progress dialog is not cancelable, so it stays until the sync callback or error
            // listener dismisses it.
            activity.showProgress(activity.getString(R.string.sync_old_syncing) + "...", false);
            AnalyticsHolder.getInstance().log("Sync Data        ");
            SyncCallbackHandler callback = new SyncCallbackHandler(activity, host, fromLogin, label, source);
            // SyncRunnable variant 4 does the work off the click path; SyncCallbackHandler
            // receives host, fromLogin, label and source for the result, and ErrorListener variant
            // 19 handles failures.
            DateFormatter.runAsync(new SyncRunnable(activity, host, fromLogin, callback, 4), new ErrorListener(activity, 19));
        }
    }

    /**
     * Returns the inherited ad_layout; the next two accessors return the same field.
     */
    public static LinearLayout getAdLayout(SyncActivity activity) {
        return activity.ad_layout;
    }

    public static LinearLayout getAdLayoutView(SyncActivity activity) {
        return activity.ad_layout;
    }

    public static LinearLayout getAdContainer(SyncActivity activity) {
        return activity.ad_layout;
    }

    /**
     * Lets callback objects raise the inherited dontCheckPwdOnce flag without direct field access.
     */
    public static void skipPasswordCheckOnce(SyncActivity activity) {
        activity.dontCheckPwdOnce = true;
    }

    /**
     * Rebuilds the header from the current login state; fetchAvatar decides whether a missing
     * stored avatar is requested from the login provider. Any exception goes to ErrorReporter, and
     * one thrown after the old header was removed leaves the list without a header until the next
     * refresh.
     */
    public final void refreshHeader(final boolean fetchAvatar) {
        try {
            // Removing first keeps repeated refreshes from stacking several headers on the list.
            if (this.headerView != null) {
                this.listView.removeHeaderView(this.headerView);
            }
            LoginHelper.getInstance();
            if (LoginHelper.isLoggedIn(this)) {
                // The new-user route clears the title and logs under its own category; other
                // routes log a login success under TAG.
                if (this.from == 1) {
                    setTitle("");
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "newuser", "入口_newuser登陆", "");
                } else {
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, TAG, "登录成功", "");
                }
                this.headerView = LayoutInflater.from(this).inflate(R.layout.sync_data_has_login, null);
                this.headerLayoutHelper = new AdaptiveLayoutHelper(this.headerView, new CallbackListener(this, 1));
                ImageView imageView = (ImageView) this.headerView.findViewById(R.id.avatar);
                // If no user exists for the current uid, a default user is created, the uid
                // preference is written as 0, and the lookup is repeated so that this.user is set
                // before its fields are read below.
                UserCompat user = AppContext2.users.getUser(LanguageUtil.getUserId(this), this, true);
                this.user = user;
                if (user == null) {
                    CycleCalculator.createDefaultUser(this, AppContext2.users, true);
                    AppContext2.getPrefs(this).edit().putInt("uid", 0).apply();
                    this.user = AppContext2.users.getUser(LanguageUtil.getUserId(this), this, true);
                }
                String avatar = this.user.getAvatar();
                // A stored avatar is Base64-decoded only for uid 0; if decoding returns null,
                // avatarBitmap keeps its earlier value, which may be null.
                if (!avatar.equals("") && this.user.getUid() == 0) {
                    byte[] byteArray = codec.Base64Codec.decode(avatar);
                    Bitmap decodeByteArray = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    if (decodeByteArray != null && !decodeByteArray.isRecycled()) {
                        this.avatarBitmap = decodeByteArray;
                    }
                }
                // A remote avatar is fetched only when asked for and nothing is stored;
                // SurfaceHolderImpl variant 22 receives it.
                if (fetchAvatar && avatar.equals("")) {
                    LoginHelper.getInstance();
                    LoginHelper.fetchAvatar(this, new SurfaceHolderImpl(this, null, false, 22));
                }
                // A missing or recycled bitmap falls back to the per-uid default avatar resource.
                if (this.avatarBitmap == null || this.avatarBitmap.isRecycled()) {
                    imageView.setImageResource(AppContext2.getDefaultAvatar(this.user.getUid()));
                } else {
                    imageView.setImageBitmap(this.avatarBitmap);
                }
                TextView emailText = (TextView) this.headerView.findViewById(R.id.email);
                LoginHelper.getInstance();
                String email = LoginHelper.getEmail(this);
                // The login email replaces the username only when it is non-empty, the user is uid
                // 0, and DateFormatter judges the username to be a default one.
                if (!email.isEmpty() && this.user.getUid() == 0 && DateFormatter.isDefaultUsername(this, this.user.getUsername())) {
                    emailText.setText(email);
                } else {
                    emailText.setText(this.user.getUsername());
                }
                emailText.setMaxLines(2);
                emailText.setEllipsize(TextUtils.TruncateAt.END);
                TextView backupInfoText = (TextView) this.headerView.findViewById(R.id.backup_info);
                LoginHelper.getInstance();
                backupInfoText.setText(LoginHelper.getBackupInfo(this));
                TextView backupTimeText = (TextView) this.headerView.findViewById(R.id.backup_time);
                backupTimeText.setVisibility(View.VISIBLE);
                // -1 means no backup time was recorded, so the text falls back to a day count
                // built from the stored periods.
                long lastBackupTime = SyncPrefs.getLastBackupTime(this);
                if (lastBackupTime != -1) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(getString(R.string.sync_old_last_backup));
                    sb.append(" ");
                    Locale locale = this.locale;
                    sb.append(CycleCalculator.formatDate(this, lastBackupTime, locale));
                    backupTimeText.setText(sb.toString());
                } else {
                    AppContext2.getPeriods(this);
                    // With no periods the text is blank; getPeriods is called again for every
                    // access in this block.
                    if (AppContext2.getPeriods(this).size() == 0) {
                        backupTimeText.setText("");
                    } else {
                        // Days since the oldest recorded period, or since the first one up to today
                        int daySpan;
                        // With more than one period and the entry at index 0 starting after today,
                        // the span runs from the last entry's start to the first entry's start;
                        // otherwise it runs from the last entry's start to today.
                        if (AppContext2.getPeriods(this).size() > 1 && AppContext2.getPeriods(this).get(0).getMenses_start() > CycleCalculator.today()) {
                            daySpan = Math.abs(CycleCalculator.daysBetween(AppContext2.getPeriods(this).get(AppContext2.getPeriods(this).size() - 1).getMenses_start(), AppContext2.getPeriods(this).get(0).getMenses_start()));
                        } else {
                            daySpan = Math.abs(CycleCalculator.daysBetween(AppContext2.getPeriods(this).get(AppContext2.getPeriods(this).size() - 1).getMenses_start(), CycleCalculator.today()));
                        }
                        // One is added so that both end days count; if daysBetween yields -9 or 9,
                        // the text is filled with "10".
                        backupTimeText.setText(getString(R.string.sync_old_days_tracked, String.valueOf(daySpan + 1)));
                    }
                }
                ((TextView) this.headerView.findViewById(R.id.btn_sync_data)).setOnClickListener(new ClickListener(this, 0));
                // A Firebase user's providers choose the small icon next to the avatar; without
                // one, the Facebook sign-in state decides it.
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                String provider = "";
                ImageView providerIcon = (ImageView) this.headerView.findViewById(R.id.icon_avatar_tip);
                int i;
                if (currentUser != null) {
                    ArrayList providerData = (ArrayList) currentUser.getProviderData();
                    // google.com wins at once and stops the loop; facebook.com always replaces,
                    // and password replaces only when facebook.com is not already chosen. For
                    // example [password, facebook.com] gives facebook.com, [facebook.com,
                    // password] keeps facebook.com, and [password, google.com] gives google.com.
                    for (i = 0; i < providerData.size(); i++) {
                        String providerId = ((UserInfo) providerData.get(i)).getProviderId();
                        if (TextUtils.equals(providerId, "google.com")) {
                            provider = providerId;
                            break;
                        } else if (TextUtils.equals(providerId, "facebook.com") || (TextUtils.equals(providerId, "password") && !TextUtils.equals(provider, "facebook.com"))) {
                            provider = providerId;
                        }
                    }
                    // Only a google.com provider sets an icon; every other result clears the
                    // image.
                    if (provider.endsWith("google.com")) {
                        providerIcon.setImageResource(R.drawable.vector_type_google);
                    } else {
                        providerIcon.setImageDrawable(null);
                    }
                } else {
                    FacebookHelper.getInstance();
                    if (FacebookHelper.isSignedIn(this)) {
                        providerIcon.setImageResource(R.drawable.vector_type_google);
                    } else {
                        providerIcon.setImageDrawable(null);
                    }
                }
            } else {
                // The signed-out header uses ClickListener variant 1 on the Google button and
                // hides the Facebook button.
                this.headerView = LayoutInflater.from(this).inflate(R.layout.sync_data_no_login, null);
                this.headerLayoutHelper = new AdaptiveLayoutHelper(this.headerView, new CallbackListener(this, 2));
                LinearLayout googleButton = (LinearLayout) this.headerView.findViewById(R.id.btn_google);
                LinearLayout facebookButton = (LinearLayout) this.headerView.findViewById(R.id.btn_facebook);
                TextView signInTip = (TextView) this.headerView.findViewById(R.id.sign_in_tip);
                TextView saveDataTip = (TextView) this.headerView.findViewById(R.id.save_data_tip);
                GoogleAvailability googleAvailability = new GoogleAvailability(this, 12);
                // The sign-in tip text depends on NetworkUtil support or Google availability; the
                // new-user route then overrides both tip texts below.
                if (NetworkUtil.isSupported(this) || googleAvailability.isAvailable()) {
                    signInTip.setText(R.string.sync_old_sign_in_tip);
                } else {
                    signInTip.setText(R.string.sync_old_sign_in_tip_web);
                }
                googleButton.setOnClickListener(new ClickListener(this, 1));
                facebookButton.setVisibility(View.GONE);
                if (this.from == 1) {
                    saveDataTip.setText(R.string.sync_old_restore_title);
                    signInTip.setText(R.string.sync_old_restore_tip);
                    setTitle("");
                }
            }
            // Added last, so a header is added only when the whole build succeeded.
            this.listView.addHeaderView(this.headerView);
        } catch (Exception e) {
            // Creates the shared ErrorReporter lazily with these field values when none exists;
            // onItemClick repeats the same pattern.
            if (ErrorReporter.instance == null) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.state = -2;
                reporter.code = -1;
                reporter.type = -1;
                ErrorReporter.instance = reporter;
            }
            ErrorReporter.instance.report(this, e);
        }
    }

    /**
     * The header is built before the rows; both read the login state separately.
     */
    public final void refresh() {
        refreshHeader(true);
        refreshItems();
    }

    /**
     * Offline it only shows a message dialog and returns, leaving the helpers as they were. Online
     * it clears them, shows a cancelable progress dialog, and starts the web login with
     * webLoginCallback, which onResume also passes to checkLogin.
     */
    public final void startWebLogin() {
        if (!util.NetworkAvailability.isAvailable(this)) {
            MessageDialog.show(this, getString(R.string.sync_old_no_network), getString(R.string.sync_old_check_network), getString(R.string.sync_signing_in), new ButtonListener(this, 2));
            return;
        }
        clearHelpers();
        showProgress(getString(R.string.sync_old_signing_in) + "...", true);
        Analytics2.getInstance();
        Analytics2.logEvent(this, "三方登录", "选择-WebLogin", "");
        ErrorLogger.getInstance().log(this, "sync-登录-WebLogin");
        this.dontCheckPwdOnce = true;
        FacebookHelper.getInstance().login(this, this.webLoginCallback);
    }

    public GoogleDriveHelper googleDriveHelper;
    public DropboxHelper dropboxHelper;
    public OneDriveHelper oneDriveHelper;
    public GoogleLoginHelper googleLoginHelper;

    /**
     * With these fields null, onActivityResult skips each helper unless its own request code
     * (20001, 30001, 40001) arrives, which then fetches a new instance.
     */
    public final void clearHelpers() {
        this.googleDriveHelper = null;
        this.dropboxHelper = null;
        this.oneDriveHelper = null;
        this.googleLoginHelper = null;
    }

    /**
     * The new-user route is marked as restored, and the need-restore flag is cleared on every
     * route.
     */
    public final void finishWithResult(Intent intent) {
        if (this.from == 1) {
            PrefsProvider.setRestored(this, true);
        }
        SyncPrefs.setNeedRestore(this, false);
        if (intent != null) {
            // Writes the uid extra back with -1 as its default, so a returned intent without a uid
            // now carries an explicit -1.
            intent.putExtra("uid", intent.getIntExtra("uid", -1));
        }
        // exit(true) then runs the restore launch logic for the new-user route.
        setResult(RESULT_OK, intent);
        exit(true);
    }

    /**
     * Dismissing first keeps at most one progress dialog in the field; nothing is shown once the
     * activity is finishing or destroyed, and show errors are only printed.
     */
    public final void showProgress(String message, boolean cancelable) {
        dismissProgress();
        try {
            if (!isFinishing() && !isDestroyed()) {
                this.progressDialog = new ProgressDialog(this);
                this.progressDialog.setMessage(message);
                this.progressDialog.setCancelable(cancelable);
                this.progressDialog.show();
                this.progressDialog.setOnCancelListener(new CancelListener(this, 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs out at once; the signed-out prompt with SyncCallback variant 2 appears only while this
     * activity is still alive.
     */
    public final void signOut(final Activity activity) {
        LoginHelper.getInstance();
        LoginHelper.signOut(activity);
        if (!isFinishing() && !isDestroyed()) {
            ProgressHelper.showSignedOut(activity, new SyncCallback(this, 2));
        }
    }

    /**
     * Route 10 logs a cycle-count label, then the login path depends on whether SDK login can be
     * used; web login shows its own offline dialog.
     */
    public final void onLoginClick() {
        Analytics.trackWithParams(this.entrance, "click", EventParams.LOGIN);
        if (from == 10) {
            int size = PeriodDataHelper.getCycles(1, AppContext2.getPeriods(this)).size();
            Analytics2.getInstance();
            String label = FirebaseConfig.concat("cycle_", size, "_login");
            Analytics2.logEvent(this, "homepage_backuppopup", label, "");
        }
        LoginHelper.getInstance();
        if (LoginHelper.canUseSdkLogin(this)) {
            // On the SDK path offline, only the message dialog with ButtonListener variant 1
            // appears and no login starts.
            if (!util.NetworkAvailability.isAvailable(this)) {
                MessageDialog.show(this, getString(R.string.sync_old_no_network), getString(R.string.sync_old_check_network), getString(R.string.sync_signing_in), new ButtonListener(this, 1));
            } else {
                clearHelpers();
                showProgress(getString(R.string.sync_old_signing_in) + "...", true);
                // The login is posted as DelayedTask variant 2 to the main looper, so it runs
                // after this click handler returns and the progress dialog has been shown.
                new Handler(Looper.getMainLooper()).post(new DelayedTask(this, 2));
            }
            // The debug toast shows in debug builds on the SDK path whether or not the network
            // check passed.
            if (BaseApp.isDebug) {
                DebugToast.show(new WeakReference<>(this), "SDK Login");
            }
        } else {
            startWebLogin();
            if (BaseApp.isDebug) {
                DebugToast.show(new WeakReference<>(this), "Web Login");
            }
        }
    }

    /**
     * Set before the switch-device screen opens; onResume then rebuilds header and rows once and
     * clears it.
     */
    public boolean refreshOnResume = false;
    /**
     * Both reset to -1 by deleteAccount before the cloud and local deletions start; the callbacks
     * that report back set them.
     */
    public int cloudDeleteState = -1;
    public int localDeleteState = -1;
    public ProgressDialog progressDialog;
    /**
     * Bitmap owned by this activity; recycled and nulled on sign-out and in onDestroy.
     */
    public Bitmap avatarBitmap;
    public UserCompat user;

    /**
     * restored is true when called from finishWithResult. The launch block runs only on the
     * new-user route, and only when restoring just finished or nothing was restored before.
     */
    public final void exit(boolean restored) {
        util.ViewUtils.hideKeyboard(this);
        if (from == 1 && (restored || !SyncPrefs.hasRestored(this))) {
            // A start mode of 0 becomes 2, and the restore version is written only while it is
            // still -1, so later exits keep the first value.
            if (AdPrefs.getNewUserType(this) == 0) {
                AdPrefs.setNewUserType(2, this);
            }
            if (AdPrefs.getInitVersion(this) == -1) {
                AdPrefs.setInitVersion(this, LanguageUtil.getVersionCode(this));
            }
            // Cancels the sync and backup jobs held in AppConfig before the main flow is launched.
            AppConfig.cancel(AppConfig.getInstance().getSyncJob());
            AppConfig.cancel(AppConfig.getInstance().getBackupJob());
            String country = DateFormatter.getCountryCode(this);
            // First-day new users log restore events by country and overall; English users also
            // get the extra "_en" pair.
            if (DateFormatter.isNewUser(this)) {
                if (DateFormatter.isFirstDay(this)) {
                    if (AppContext2.isEnglish(this)) {
                        Analytics2.getInstance();
                        Analytics2.logEvent(this, "dau", country + "_newuserday1restore_en", "");
                        Analytics2.getInstance();
                        Analytics2.logEvent(this, "dau", "all_newuserday1restore_en", "");
                    }
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "dau", country + "_newuserday1restore_all", "");
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "dau", "all_newuserday1restore_all", "");
                }
            }
            // An empty account key is filled in from the last user. With no user or no password,
            // the fixed key and uid 0 are written and MainActivity is launched. With a password,
            // the key comes from hashing it and that user's unlock intent is launched.
            String accountKey = LanguageUtil.getUid(this);
            Intent intent = null;
            if (accountKey.isEmpty()) {
                UserCompat lastUser = AppContext2.users.getUser(LanguageUtil.getCurrentAccount(this), this, false);
                if (lastUser == null || TextUtils.isEmpty(lastUser.getPassword())) {
                    LanguageUtil.setUid(this, "52ad07b08b2e3356b7000004");
                    LanguageUtil.setUserId(0, this);
                } else {
                    Intent unlockIntent = AppContext2.createMainIntent(lastUser.getUid(), this);
                    LanguageUtil.setUid(this, HashUtil.hash(lastUser.getPassword()));
                    LanguageUtil.setUserId(lastUser.getUid(), this);
                    // needUnlock is cleared whenever an unlock intent is chosen here, in both
                    // branches.
                    AppConfig.getInstance().needUnlock = false;
                    intent = unlockIntent;
                }
            } else if (!accountKey.equals("52ad07b08b2e3356b7000004")) {
                intent = AppContext2.createMainIntent(LanguageUtil.getUserId(this), this);
                AppConfig.getInstance().needUnlock = false;
            }
            if (intent == null) {
                intent = new Intent(this, MainActivity.class);
            }
            // Every launch from this block carries msg_from_restore.
            intent.putExtra("msg_from_restore", true);
            startActivity(intent);
        }
        // Outside the new-user route, a newest period start later than the one captured in
        // initData logs a period-added event; because latestPeriodStart is 0 when there were no
        // periods at start, any period recorded since then counts.
        if (this.from != 1 && !AppContext2.getPeriods(this).isEmpty() && AppContext2.getPeriods(this).get(0).getMenses_start() > this.latestPeriodStart) {
            Analytics2.getInstance();
            Analytics2.updatePeriods(this);
        }
        // Runs on every route, whether or not the launch block ran.
        finish();
    }

    /**
     * Dismisses only a dialog that is showing while the activity is alive; errors are printed, and
     * the field keeps its reference.
     */
    public final void dismissProgress() {
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing() && !isFinishing() && !isDestroyed()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built once with this activity; startWebLogin, onResume and startGoogleLogin pass these same
     * instances.
     */
    public final LoginCallback webLoginCallback = new LoginCallback(this, 20);

    public final ResultCallback googleLoginCallback = new ResultCallback(this, 0);

    /**
     * The dialog style is 2 in dark mode and 3 otherwise. A BadTokenException returns before
     * anything is deleted; if the activity is finishing, the dialog is just not shown and the
     * deletion still runs.
     */
    public final void deleteAccount() {
        try {
            ProgressDialog progressDialog = new ProgressDialog(this, SyncPrefs.isDarkMode(this) ? 2 : 3);
            this.progressDialog = progressDialog;
            progressDialog.setMessage(getString(R.string.sync_old_deleting));
            this.progressDialog.setCancelable(false);
            if (!isFinishing() && !isDestroyed()) {
                this.progressDialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            return;
        }
        // The states are reset before the async deletions report back, so an earlier run's values
        // are never read.
        this.cloudDeleteState = -1;
        this.localDeleteState = -1;
        // Local data is cleared first and at once. Then the Firebase user is deleted
        // asynchronously with DeleteAccountListener variant 2, a Facebook logout runs on its own
        // thread when signed in, and BackupRunnable variant 14 runs on another thread.
        LocalDataCleaner.getInstance().clear(this);
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            currentUser.delete().addOnCompleteListener(new DeleteAccountListener(this, 2));
        }
        FacebookHelper.getInstance();
        if (FacebookHelper.isSignedIn(this)) {
            FacebookHelper facebookHelper = FacebookHelper.getInstance();
            ResultCallback callback = new ResultCallback(this, 1);
            new Thread(new FacebookLogoutTask(facebookHelper, this, callback, 20)).start();
        }
        new Thread(new BackupRunnable(this, 14)).start();
    }

    /**
     * Inflates the title-bar layout and moves its list into an AdaptiveContentLayout at the list's
     * old index, with the old layout params, so the parent's layout rules keep applying.
     */
    public final RelativeLayout createContentView() {
        TitleBarBinder binding = TitleBarBinder.inflate(getLayoutInflater());
        ListView listView = binding.settingList;
        ViewGroup viewGroup = (ViewGroup) listView.getParent();
        int indexOfChild = viewGroup.indexOfChild(listView);
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        viewGroup.removeView(listView);
        // Wrap the list so its width can adapt to large screens
        AdaptiveContentLayout adaptiveContentLayout = new AdaptiveContentLayout(this);
        adaptiveContentLayout.setId(R.id.adaptive_content);
        viewGroup.addView(adaptiveContentLayout, indexOfChild, layoutParams);
        // The list fills the adaptive wrapper.
        adaptiveContentLayout.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout titleBar = binding.titleBar;
        ViewGroup.LayoutParams titleBarParams = titleBar.getLayoutParams();
        // The title bar is stretched to full width.
        titleBarParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        titleBar.setLayoutParams(titleBarParams);
        return binding.getRoot();
    }

    /**
     * Rebuilds the rows in a fixed order from the login state and the route; each row's id is the
     * title string resource that onItemClick compares against.
     */
    public final void refreshItems() {
        this.items.clear();
        LoginHelper.getInstance();
        boolean loggedIn = LoginHelper.isLoggedIn(this);
        // Signed in: the name-edit row and the account row (with a divider) come first.
        if (loggedIn) {
            SyncItem nameItem = new SyncItem();
            nameItem.setType(6);
            nameItem.setId(R.string.account_name_title);
            nameItem.setTitle(getString(R.string.account_name_title));
            this.items.add(nameItem);
            SyncItem switchUserItem = new SyncItem();
            switchUserItem.setType(6);
            switchUserItem.setId(R.string.sync_old_switch_user);
            switchUserItem.setTitle(getString(R.string.sync_old_switch_user));
            switchUserItem.showDivider();
            this.items.add(switchUserItem);
        }
        // The reminder row is always shown, except on the new-user route while signed out.
        boolean showReminder = true;
        if (this.from == 1) {
            LoginHelper.getInstance();
            showReminder = LoginHelper.isLoggedIn(this);
        }
        if (showReminder) {
            SyncItem reminderItem = new SyncItem();
            reminderItem.setType(1);
            reminderItem.setId(R.string.sync_old_backup_reminder);
            reminderItem.setTitle(getString(R.string.sync_old_backup_reminder));
            int reminder = AppContext2.getBackupReminder(-1, this);
            // -1 shows the switch off. Values 0 and 2 show one label and 1 and 3 the other, and
            // any other value shows the switch on with no label.
            if (reminder > -1) {
                reminderItem.setChecked(true);
                if (reminder != 0) {
                    if (reminder != 1) {
                        if (reminder == 2) {
                            reminderItem.setValue(getString(R.string.sync_old_daily));
                        } else if (reminder == 3) {
                            reminderItem.setValue(getString(R.string.sync_old_weekly));
                        }
                    } else {
                        reminderItem.setValue(getString(R.string.sync_old_weekly));
                    }
                } else {
                    reminderItem.setValue(getString(R.string.sync_old_daily));
                }
            } else {
                reminderItem.setChecked(false);
            }
            this.items.add(reminderItem);
        }
        // Signed out: the row onItemClick confirms as delete-all-data (hidden on the new-user
        // route) and the import row.
        if (!loggedIn) {
            if (this.from != 1) {
                SyncItem deleteAllItem = new SyncItem();
                deleteAllItem.setType(6);
                deleteAllItem.setId(R.string.sync_old_delete_all);
                deleteAllItem.setTitle(getString(R.string.sync_old_delete_all));
                this.items.add(deleteAllItem);
            }
            SyncItem importItem = new SyncItem();
            importItem.setType(6);
            importItem.setId(R.string.sync_old_import);
            importItem.setTitle(getString(R.string.sync_old_import));
            this.items.add(importItem);
        }
        // Signed in: the sign-out and delete-account rows.
        if (loggedIn) {
            SyncItem signOutItem = new SyncItem();
            signOutItem.setType(6);
            signOutItem.setId(R.string.sync_old_sign_out);
            signOutItem.setTitle(getString(R.string.sync_old_sign_out));
            this.items.add(signOutItem);
            SyncItem deleteAccountItem = new SyncItem();
            deleteAccountItem.setType(6);
            deleteAccountItem.setId(R.string.sync_old_delete_account);
            deleteAccountItem.setTitle(getString(R.string.sync_old_delete_account));
            this.items.add(deleteAccountItem);
        }
        // Outside the new-user route: the switch-device, other-ways and lose-data rows.
        if (this.from != 1) {
            SyncItem switchDeviceItem = new SyncItem();
            switchDeviceItem.setType(6);
            switchDeviceItem.setId(R.string.sync_old_switch_device);
            switchDeviceItem.setTitle(getString(R.string.sync_old_switch_device));
            this.items.add(switchDeviceItem);
            SyncItem otherBackupItem = new SyncItem();
            otherBackupItem.setType(6);
            otherBackupItem.setId(R.string.sync_old_other_backup);
            otherBackupItem.setTitle(getString(R.string.sync_old_other_backup));
            String permissions = getResources().getString(R.string.sync_old_perm_accounts) + ", " + getResources().getString(R.string.sync_old_perm_internet);
            // Below API 30 a third resource string is appended to the description through
            // LocaleTextUtil with ", "; from API 30 up only the first two are shown.
            otherBackupItem.setDescription(Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? LocaleTextUtil.newBuilder(permissions, ", ").append(getResources().getString(R.string.sync_old_perm_storage)).toString() : permissions);
            this.items.add(otherBackupItem);
            SyncItem loseDataItem = new SyncItem();
            loseDataItem.setType(6);
            loseDataItem.setId(R.string.sync_old_lose_data);
            loseDataItem.setTitle(getString(R.string.sync_old_lose_data));
            this.items.add(loseDataItem);
        }
        // attach is called on every rebuild, before the adapter is notified.
        this.adapter.attach(this);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void setTAG() {
        this.TAG = "账号登录";
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // from is restored before initData and refreshHeader, since both read it.
        super.onCreate(bundle);
        if (bundle != null) {
            this.from = bundle.getInt("from");
        } else {
            this.from = getIntent().getIntExtra("from", -1);
        }
        // The view tree must exist before findViewById and before the header is added to the list.
        RelativeLayout contentView = createContentView();
        setContentViewCustom(contentView);
        this.contentLayoutHelper = new AdaptiveLayoutHelper(contentView, new CallbackListener(this, 0));
        this.listView = (ListView) findViewById(R.id.setting_list);
        // initData creates items and the adapter, which setAdapter and refreshItems need.
        initData();
        setTitle(getString(R.string.sync_old_title));
        refreshHeader(true);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        refreshItems();
        // DelayedTask variant 0 watches adaptive dimensions, and LifecycleListener variant 4 is
        // observed through lifecycleHelper.
        watchAdaptiveDimensions(new DelayedTask(this, 0));
        if (this.autoGoogleLogin) {
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedTask(this, 1), 100);
        }
        String entrance = this.entrance;
        String action = "show";
        Analytics.logPageEvent(entrance, action);
        LifecycleListener lifecycleListener = new LifecycleListener(this, 4);
        lifecycleHelper.observe(this, lifecycleListener);
        View findViewById = findViewById(R.id.status_bar_placeholder);
        KotlinIntrinsics.fitStatusBar(findViewById, true);
    }

    /**
     * Flag 128 keeps the screen on while this screen is resumed, and onPause clears it. After the
     * two Dropbox checks a helper is always held and resumed.
     */
    @Override
    public final void onResume() {
        super.onResume();
        try {
            getWindow().addFlags(128);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (this.dropboxHelper != null) {
            this.dropboxHelper.resume();
        }
        if (this.dropboxHelper == null) {
            this.dropboxHelper = DropboxHelper.getInstance();
            this.dropboxHelper.resume();
        }
        // Set before the switch-device screen; refreshes once on return.
        if (this.refreshOnResume) {
            refresh();
            this.refreshOnResume = false;
        }
        // Lets a web login that finished in another screen complete through webLoginCallback.
        FacebookHelper.getInstance().checkLogin(this, this.webLoginCallback);
    }

    @Override
    public final void onPause() {
        try {
            getWindow().clearFlags(128);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    public long latestPeriodStart = 0;
    public ActivityResultHandler resultHandler;

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Only from is saved; everything else is rebuilt in onCreate.
        bundle.putInt("from", this.from);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Records the newest period start for the comparison in exit, creates the rows and adapter,
     * and maps the route to an entrance label and a SyncSource. For example from 4 gives
     * "keepdatasave" and KEEP_DATA_SAFE, while an unknown route such as 2 or -1 keeps the entrance
     * empty with DEFAULT.
     */
    @Override
    public final void initData() {
        SyncSource syncSource;
        if (!AppContext2.getPeriods(this).isEmpty()) {
            this.latestPeriodStart = AppContext2.getPeriods(this).get(0).getMenses_start();
        }
        this.items = new ArrayList();
        this.adapter = new SyncListAdapter(this, this.items);
        this.autoGoogleLogin = getIntent().getBooleanExtra("google_login_in", false);
        String label = "登录页_入口_展示";
        switch (this.from) {
            case 1:
                Analytics2.getInstance();
                Analytics2.logEvent(this, TAG, label, "新用户restore");
                SharedPreferences preferences = AdPrefs.getPrefs(this);
                // With no preferences it counts as not yet reported, so the welcome event is
                // logged and then marked, and it is logged only once while the flag holds.
                if (preferences != null ? preferences.getBoolean("restore_welcome_report", true) : true) {
                    PluralText.logEvent(this, "retorewelcome", "core_event");
                    AdPrefs.markWelcomeReported(this);
                }
                syncSource = SyncSource.NEW_USER;
                this.entrance = "newuserrestore";
                ReminderHelper.setSource(syncSource);
                break;
            case 3:
                syncSource = SyncSource.DEFAULT;
                this.entrance = "homepop";
                ReminderHelper.setSource(syncSource);
                break;
            case 4:
                Analytics2.getInstance();
                Analytics2.logEvent(this, TAG, label, "设置页keep data safe");
                syncSource = SyncSource.KEEP_DATA_SAFE;
                this.entrance = "keepdatasave";
                ReminderHelper.setSource(syncSource);
                break;
            case 5:
                Analytics2.getInstance();
                Analytics2.logEvent(this, TAG, label, "设置页backup");
                syncSource = SyncSource.SETTING_BACKUP;
                this.entrance = "setting2";
                ReminderHelper.setSource(syncSource);
                break;
            case 6:
                Analytics2.getInstance();
                Analytics2.logEvent(this, TAG, label, "设置页sync data");
                syncSource = SyncSource.DEFAULT;
                this.entrance = "setting1";
                ReminderHelper.setSource(syncSource);
                break;
            case 8:
                syncSource = SyncSource.POPUP_7_DAYS;
                this.entrance = "7popup";
                ReminderHelper.setSource(syncSource);
                break;
            case 9:
                syncSource = SyncSource.POPUP_30_DAYS;
                this.entrance = "30popup";
                ReminderHelper.setSource(syncSource);
                break;
            case 10:
                syncSource = SyncSource.DEFAULT;
                this.entrance = "homepopcycle";
                ReminderHelper.setSource(syncSource);
                break;
            case 12:
                Analytics2.getInstance();
                Analytics2.logEvent(this, TAG, label, "首页备份弹窗");
                syncSource = SyncSource.HOME_BACKUP_POPUP;
                this.entrance = "homepop";
                ReminderHelper.setSource(syncSource);
                break;
            default:
                Analytics2.getInstance();
                Analytics2.logEvent(this, TAG, label, "");
                syncSource = SyncSource.DEFAULT;
                ReminderHelper.setSource(syncSource);
                break;
        }
        String entrance = this.entrance;
        // Published on Analytics so that other code logs with the same entrance.
        Analytics.page = entrance;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The menu item uses the lose-data string resource id as its item id, which
        // onOptionsItemSelected matches; 2 shows it in the action bar.
        MenuItem add = menu.add(0, R.string.sync_old_lose_data, 0, R.string.sync_old_lose_data);
        add.setIcon(R.drawable.icon_help_sync_data);
        add.setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up navigation runs exit(false), so the restore launch logic runs only if nothing was
        // restored yet.
        if (menuItem.getItemId() == android.R.id.home) {
            exit(false);
            return true;
        } else if (menuItem.getItemId() == R.string.sync_old_lose_data) {
            // Request 1 is handled in onActivityResult.
            startActivityForResult(new Intent(this, DataLoseActivity.class), 1);
            Analytics2.getInstance();
            Analytics2.logClick(this, TAG, "Lose Data");
            Analytics.logPageEvent(this.entrance, "datalostclick1");
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * exit(false) still runs its route-specific launch logic after finish().
     */
    @Override
    public final void onBackPressedCompat() {
        finish();
        exit(false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (from == 1) {
            Analytics2.getInstance();
            Analytics2.logEvent(this, "newuser", "返回点击", "");
        }
        // Recycles the bitmap this activity owns; the header is not rebuilt after this.
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }
    }

    // Items are identified by the string resource id of their title
    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        int itemIndex = position - this.listView.getHeaderViewsCount();
        if (itemIndex >= 0) {
            int itemId = ((SyncItem) this.items.get(itemIndex)).getId();
            if (itemId == R.string.sync_old_backup_reminder) {
                // Off: a two-choice dialog lets DialogPositiveListener variant 20 store the pick.
                // On: the reminder is set to -1, the rows are rebuilt, and ReminderHelper is told.
                // Analytics run in both cases.
                if (AppContext2.getBackupReminder(-1, this) == -1) {
                    try {
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this, 0);
                        String[] choices = new String[]{getResources().getString(R.string.sync_old_daily), getResources().getString(R.string.sync_old_weekly)};
                        ChoiceAdapter choiceAdapter = new ChoiceAdapter(this, choices);
                        alertDialogBuilder.setSingleChoiceItems(choiceAdapter, -1, new DialogPositiveListener(this, 20));
                        alertDialogBuilder.setOnCancelListener(new CancelListener(this, 0));
                        alertDialogBuilder.create();
                        if (!isFinishing() && !isDestroyed()) {
                            alertDialogBuilder.show();
                        }
                    } catch (WindowManager.BadTokenException e) {
                        if (ErrorReporter.instance == null) {
                            ErrorReporter reporter = new ErrorReporter();
                            reporter.state = -2;
                            reporter.code = -1;
                            reporter.type = -1;
                            ErrorReporter.instance = reporter;
                        }
                        ErrorReporter.instance.report(this, e);
                    }
                } else {
                    AppContext2.setBackupReminder(-1, this);
                    refreshItems();
                    ReminderHelper.onReminderOff();
                }
                Analytics2.getInstance();
                Analytics2.logEvent(this, TAG, "备份提醒点击", "");
                Analytics2.getInstance();
                Analytics2.logClick(this, TAG, "Reminder");
                Analytics.logPageEvent(this.entrance, "reminder");
            } else if (itemId == R.string.sync_old_import) {
                Analytics2.getInstance();
                Analytics2.logEvent(this, TAG, "import点击", "");
                Analytics.logPageEvent(this.entrance, "import");
                // ReminderHelper hears about the import only while nothing has been restored.
                if (!SyncPrefs.hasRestored(this)) {
                    ReminderHelper.onImport();
                }
                new ImportHelper().show(this, new ImportListener(this, 22));
            } else if (itemId == R.string.sync_old_help) {
                String lowerCase = this.locale.getLanguage().toLowerCase();
                if (lowerCase.equals("en") || lowerCase.equals("es") || lowerCase.equals("ru")) {
                    startActivity(new Intent(this, HowSwitchVideoActivity.class));
                } else {
                    startActivity(new Intent(this, HowSwitchActivity.class));
                }
                Analytics2.getInstance();
                Analytics2.logClick(this, TAG, "Help");
            } else if (itemId == R.string.sync_old_lose_data) {
                startActivityForResult(new Intent(this, DataLoseActivity.class), 1);
                Analytics2.getInstance();
                Analytics2.logClick(this, TAG, "Lose Data");
                Analytics.logPageEvent(this.entrance, "datalostclick2");
            } else if (itemId == R.string.sync_old_sign_out) {
                // The confirmation dialog calls back into SyncCallback variant 0.
                RangeMapper.showSignOut(this, new SyncCallback(this, 0));
                Analytics2.getInstance();
                Analytics2.logEvent(this, TAG, "signout点击", "");
                Analytics2.getInstance();
                Analytics2.logClick(this, TAG, "Sign out");
                Analytics.logPageEvent(this.entrance, "signout");
            } else if (itemId == R.string.sync_old_delete_account) {
                Analytics2.getInstance();
                Analytics2.logClick(this, TAG, "delete account");
                Analytics.logPageEvent(this.entrance, "deleteaccount");
                Analytics2.getInstance();
                Analytics2.logEvent(this, "setting_account", "delete account_入口点击", "");
                // English locales open DeleteCloudAccountActivity with the route; other locales
                // get an in-place dialog whose cancel and delete buttons use DialogButtonListener
                // variants 0 and 1.
                if (TextUtils.equals(this.locale.getLanguage().toLowerCase(), "en")) {
                    DeleteCloudAccountActivity.start(this, this.from);
                } else {
                    try {
                        AlertDialog dialog = new AlertDialogBuilder(this, 1).create();
                        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_reset_app, null);
                        ((TextView) dialogView.findViewById(R.id.tv_title)).setText(getString(R.string.sync_old_delete_account));
                        ((TextView) dialogView.findViewById(R.id.tv_tip)).setText(getString(R.string.sync_old_delete_account_tip));
                        TextView cancelButton = (TextView) dialogView.findViewById(R.id.tv_cancel);
                        cancelButton.setText(getString(R.string.sync_old_cancel));
                        cancelButton.setOnClickListener(new DialogButtonListener(this, dialog, 0));
                        dialogView.findViewById(R.id.tv_delete).setOnClickListener(new DialogButtonListener(this, dialog, 1));
                        dialog.setView(dialogView);
                        if (!isFinishing() && !isDestroyed()) {
                            dialog.show();
                        }
                        Analytics2.getInstance();
                        Analytics2.logClick(this, TAG, "delete_account-show");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (itemId == R.string.sync_old_switch_device) {
                // Set first so the header and rows are rebuilt when this screen resumes; a
                // RESULT_OK for request 2 finishes via finishWithResult.
                this.refreshOnResume = true;
                startActivityForResult(new Intent(this, SwitchDeviceActivity.class), 2);
                Analytics2.getInstance();
                Analytics2.logEvent(this, TAG, "transfer点击", "");
                Analytics2.getInstance();
                Analytics2.logClick(this, TAG, "Switch Device");
                Analytics.logPageEvent(this.entrance, "changephone");
            } else if (itemId == R.string.sync_old_other_backup) {
                Analytics2.getInstance();
                Analytics2.logEvent(this, TAG, "其他备份点击", "");
                Analytics.logPageEvent(this.entrance, "otherway");
                new com.dralavia.periodcalendar.newui.ui.setting.account.sync.BackupOptionsDialog(this, new ExitCallback(this)).show();
            } else if (itemId == R.string.sync_old_delete_all) {
                try {
                    // Confirm dialog built from resource ids, with ButtonListener variant 0 on
                    // confirm; failures are reported, and the analytics event logs either way.
                    DialogUtil.showConfirm(this, R.string.sync_old_delete_all_title, R.string.cancel, R.string.delete_account, new ButtonListener(this, 0));
                } catch (Exception e) {
                    if (ErrorReporter.instance == null) {
                        ErrorReporter reporter = new ErrorReporter();
                        reporter.state = -2;
                        reporter.code = -1;
                        reporter.type = -1;
                        ErrorReporter.instance = reporter;
                    }
                    ErrorReporter.instance.report(this, e);
                }
                Analytics.logPageEvent(this.entrance, "deletealldata");
            } else if (itemId == R.string.account_name_title) {
                UserCompat user = this.user;
                try {
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, TAG, "编辑账户名称", "");
                    // Nothing is shown when no user was loaded by refreshHeader.
                    if (user != null) {
                        AlertDialogBuilder nameDialogBuilder = new AlertDialogBuilder(this, 0);
                        ArrayList users = AppContext2.users.getUsers(this, "", true, DatabaseUtils.DatabaseType.AUTO);
                        String[] names = new String[users.size()];
                        for (int i = 0; i < users.size(); i++) {
                            names[i] = ((UserCompat) users.get(i)).getUsername();
                        }
                        View dialogView = LayoutInflater.from(this).inflate(R.layout.setting_add_user_dialog, null);
                        final EditText editText = (EditText) dialogView.findViewById(R.id.username);
                        nameDialogBuilder.setTitle(getString(R.string.account_name_title));
                        // A null, empty or "null" username leaves the field blank; otherwise the
                        // cursor goes to the end of the text.
                        if (user.getUsername() == null || user.getUsername().equals("") || user.getUsername().equals("null")) {
                            editText.setText("");
                        } else {
                            editText.setText(String.valueOf(user.getUsername()));
                            editText.setSelection(String.valueOf(user.getUsername()).length());
                        }
                        nameDialogBuilder.setView(dialogView);
                        // Screens 480 px wide or less shrink the avatar and drop its margins.
                        if (getResources().getDisplayMetrics().widthPixels <= 480) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialogView.findViewById(R.id.iv_avatar).getLayoutParams();
                            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dp_35);
                            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_35);
                            layoutParams.setMargins(0, 0, 0, 0);
                            dialogView.findViewById(R.id.iv_avatar).setLayoutParams(layoutParams);
                        }
                        Bitmap avatar = AppContext2.getAvatar(this, user);
                        if (avatar != null) {
                            ((CircleImageView) dialogView.findViewById(R.id.iv_avatar)).setImageBitmap(avatar);
                        } else {
                            ((CircleImageView) dialogView.findViewById(R.id.iv_avatar)).setImageResource(AppContext2.getDefaultAvatar(user.getUid()));
                        }
                        nameDialogBuilder.setPositiveButton(getString(R.string.ok), null);
                        nameDialogBuilder.setNegativeButton(getString(R.string.cancel), null);
                        nameDialogBuilder.create();
                        // The positive button starts with a null listener; its real handler gets
                        // the input, the name array, the user list, the user and the dialog after
                        // show().
                        final AlertDialog dialog = nameDialogBuilder.show();
                        editText.requestFocus();
                        // Focus is requested at once, and DelayedAction variant 2 runs on the
                        // input 100 ms later.
                        editText.postDelayed(new DelayedAction(2, editText), 100);
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DeleteClickListener(this, editText, names, users, user, dialog, 1));
                    }
                } catch (Exception e) {
                    if (ErrorReporter.instance == null) {
                        ErrorReporter reporter = new ErrorReporter();
                        reporter.state = -2;
                        reporter.code = -1;
                        reporter.type = -1;
                        ErrorReporter.instance = reporter;
                    }
                    ErrorReporter.instance.report(this, e);
                }
            } else if (itemId == R.string.sync_old_switch_user) {
                // Request 7 finishes with the returned intent on RESULT_OK, or rebuilds the header
                // otherwise.
                startActivityForResult(new Intent(this, AccountActivity.class), 7);
            }
        }
    }

    /**
     * Forwards every result to each provider helper held. A helper that is not held is fetched and
     * fed only for its own request code (20001 Drive, 30001 Dropbox, 40001 OneDrive, 1011 result
     * handler).
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        GoogleLoginHelper googleLoginHelper = this.googleLoginHelper;
        if (googleLoginHelper != null) {
            googleLoginHelper.handleActivityResult(this, requestCode, resultCode, intent);
        }
        GoogleDriveHelper googleDriveHelper = this.googleDriveHelper;
        if (googleDriveHelper != null) {
            googleDriveHelper.handleActivityResult(requestCode, resultCode, intent, false);
        }
        if (this.googleDriveHelper == null && requestCode == 20001) {
            this.googleDriveHelper = GoogleDriveHelper.getInstance();
            this.googleDriveHelper.handleActivityResult(requestCode, resultCode, intent, false);
        }
        DropboxHelper dropboxHelper = this.dropboxHelper;
        if (dropboxHelper != null) {
            dropboxHelper.handleActivityResult(requestCode, resultCode, intent, false);
        }
        if (this.dropboxHelper == null && requestCode == 30001) {
            this.dropboxHelper = DropboxHelper.getInstance();
            this.dropboxHelper.handleActivityResult(requestCode, resultCode, intent, false);
        }
        OneDriveHelper oneDriveHelper = this.oneDriveHelper;
        if (oneDriveHelper != null) {
            oneDriveHelper.handleActivityResult(requestCode, resultCode, intent, false);
        }
        if (this.oneDriveHelper == null && requestCode == 40001) {
            this.oneDriveHelper = OneDriveHelper.getInstance();
            this.oneDriveHelper.handleActivityResult(requestCode, resultCode, intent, false);
        }
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // On RESULT_OK for request 1 the screen finishes, unless the intent asks for a Google
            // account switch without the new-user flag; that case only refreshes.
            if (intent == null || !intent.getBooleanExtra("switch_google_account", false) || intent.getBooleanExtra("switch_google_account_new_user", false)) {
                finishWithResult(null);
            } else {
                refresh();
            }
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            finishWithResult(null);
        }
        ActivityResultHandler activityResultHandler = this.resultHandler;
        if (activityResultHandler != null) {
            activityResultHandler.handleResult(this, requestCode, resultCode, intent, false);
        }
        if (this.resultHandler == null && requestCode == 1011) {
            ActivityResultHandler newHandler = ActivityResultHandler.getInstance();
            this.resultHandler = newHandler;
            // A newly fetched handler gets true as its last argument, while an existing one got
            // false above.
            newHandler.handleResult(this, requestCode, resultCode, intent, true);
        }
        // Request 7 OK passes its intent, and so its uid, to finishWithResult; request 16 OK
        // starts deleteAccount.
        if (requestCode != 7) {
            if (requestCode == 16 && resultCode == RESULT_OK) {
                deleteAccount();
            }
        } else if (resultCode == RESULT_OK) {
            finishWithResult(intent);
        } else {
            refreshHeader(true);
        }
    }

    /**
     * The base class decides ad visibility first; the new-user route then always hides the ad
     * layout.
     */
    @Override
    public final void checkAd() {
        super.checkAd();
        if (this.from == 1 && this.ad_layout != null) {
            this.ad_layout.setVisibility(View.GONE);
        }
    }
}
