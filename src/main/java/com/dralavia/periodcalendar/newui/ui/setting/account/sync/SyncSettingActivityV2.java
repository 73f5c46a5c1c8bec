/*
 * Runs the account sync settings screen. It reads the launch source from saved state or the
 * intent, builds the view binding, and hands one shared SyncState to a set of helpers (navigator,
 * click controller, sync controller, result helpers) that all read and write it. onCreate must
 * call initData before wiring clicks, refreshing or logging, because those steps use the source,
 * page and flags initData fills in. Activity results and resume events are passed on to those
 * helpers. finishPage decides where the app goes next, mainly after a new-user restore (from ==
 * 1). updateSyncState moves refreshes onto the main thread and drops them once the screen is
 * inactive.
 */
package com.dralavia.periodcalendar.newui.ui.setting.account.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;

import java.util.WeakHashMap;

import unnamed.ActivityNavigator;
import unnamed.ActivityResultHandler;
import unnamed.ActivityRunnable;
import unnamed.ActivitySyncSettingBinding;
import unnamed.AdPrefs;
import unnamed.AdaptiveLayoutHelper;
import unnamed.Analytics;
import unnamed.Analytics2;
import unnamed.AppContext2;
import unnamed.AppLifecycle;
import unnamed.BackCallback;
import syncpage.BackupHelper;
import unnamed.BaseActivity2;
import unnamed.SyncPrefs;
import unnamed.PluralText;
import syncpage.ErrorDialog;
import unnamed.ExtraResultHandler;
import unnamed.HashUtil;
import unnamed.InsetsHelper;
import unnamed.IntentFactory;
import unnamed.LanguageUtil;
import unnamed.LayoutCallback;
import unnamed.ListUtil;
import syncpage.ListenerRegistry;
import unnamed.LoginClient;
import unnamed.LoginHelper;
import unnamed.PendingResultHandler;
import unnamed.PrefsProvider;
import unnamed.ReminderHelper;
import unnamed.ReminderType;
import unnamed.ReportConstants;
import unnamed.RestoreHelper;
import unnamed.ResultCallback;
import unnamed.ResultDispatcher;
import unnamed.ResultListener;
import unnamed.SettingsPrefs;
import unnamed.SignInResultHandler;
import unnamed.SyncCallback;
import unnamed.SyncClickController;
import unnamed.SyncClickListener;
import unnamed.SyncController;
import unnamed.SyncNavigator;
import unnamed.SyncObserver;
import syncpage.SyncState;
import unnamed.SyncUpdateRunnable;
import unnamed.ThemeUtil;
import unnamed.UserSession;
import unnamed.UserStatsUtil;
import unnamed.ViewCompatHelper;
import unnamed.ViewInsetsListener;
import unnamed.ViewTagMap;

/**
 * The screen's own logic is mostly routing: the helpers do the work, and this class decides which
 * helper sees which event and in what order.
 */
public class SyncSettingActivityV2 extends BaseActivity2 {

    public static final int DEFAULT_FROM;

    /**
     * One instance for the whole activity; every helper built in onCreate gets this same object,
     * so a change made by one helper is seen by all the others.
     */
    public final SyncState syncState = new SyncState();
    public ActivitySyncSettingBinding binding;
    public AdaptiveLayoutHelper contentHelper;

    /**
     * These helpers stay null until onCreate builds them, which is why onDestroy checks
     * syncController for null before touching it.
     */
    public SyncNavigator navigator;
    public SyncClickController clickController;
    public SyncController syncController;
    public ErrorDialog googleHelper;
    public BackupHelper backupHelper;
    /**
     * Its state field is what onActivityResult and onResume use to find or create the sign-in,
     * pending and extra result handlers.
     */
    public ResultDispatcher resultDispatcher;
    public RestoreHelper restoreHelper;
    public ResultDispatcher pendingResultDispatcher;
    /**
     * Bound to the main looper so updateSyncState can post work from any thread; onDestroy clears
     * it so nothing runs after teardown.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read by isActive; while it is true, updateSyncState drops refresh requests instead of
     * posting them.
     */
    public boolean paused;

    /**
     * Asks whether the user is already signed in and passes that as the google_login_in flag, so
     * onCreate knows to schedule its delayed post-login step.
     */
    public static void startForResult(Activity activity, int from, int requestCode) {
        LoginHelper.getInstance();
        Intent intent = createIntent(from, activity, LoginHelper.isSignedIn(activity));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The login extra is only written when true; initData reads it with a default of false, so an
     * absent extra and false behave the same.
     */
    public static Intent createIntent(int from, Context context, boolean fromGoogleLogin) {
        Intent intent = new Intent(context, SyncSettingActivityV2.class);
        intent.putExtra("from", from);
        if (fromGoogleLogin) {
            intent.putExtra("google_login_in", true);
        }
        return intent;
    }

    @Override
    public final void setTAG() {
        TAG = "SyncSettingActivity";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the intent so a recreated activity keeps its source;
        // onSaveInstanceState writes this key. A missing intent extra gives -1, which initData
        // sends to its default "homepage" branch.
        if (savedInstanceState != null) {
            syncState.from = savedInstanceState.getInt("from");
        } else {
            syncState.from = getIntent().getIntExtra("from", -1);
        }

        // Captured here and read again in onResume, so a theme change while the screen is in the
        // background is picked up.
        syncState.darkMode = ThemeUtil.isDarkMode(this);

        binding = ActivitySyncSettingBinding.inflate(getLayoutInflater());

        // This is the view handed to setContentViewCustom; in debug builds it is replaced by a
        // wrapper, while binding.root still points to the inner layout.
        ViewGroup root = binding.root;

        // Overlay a small "V2" label in the bottom corner of the content
        if (PrefsProvider.isDebug(this)) {
            FrameLayout wrapper = new FrameLayout(this);
            wrapper.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            wrapper.addView(root);

            TextView badge = new TextView(this);
            badge.setText("V2重构版本");
            badge.setTextColor(0xFFFFFFFF);
            badge.setBackgroundColor(0xAAE91E63);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            // Converts dp to pixels. At density 2.0 this gives 16 px horizontal and 8 px vertical
            // padding, and the margin below becomes 24 px.
            int hp = (int) (8 * getResources().getDisplayMetrics().density);
            int vp = (int) (4 * getResources().getDisplayMetrics().density);
            badge.setPadding(hp, vp, hp, vp);
            badge.setClickable(false);
            badge.setFocusable(false);

            FrameLayout.LayoutParams badgeLp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            badgeLp.gravity = Gravity.END | Gravity.BOTTOM;
            int margin = (int) (12 * getResources().getDisplayMetrics().density);
            badgeLp.setMargins(0, 0, margin, margin);
            badge.setLayoutParams(badgeLp);
            badge.setElevation(8 * getResources().getDisplayMetrics().density);

            wrapper.addView(badge);

            // The listener is given the badge and its base margin and is attached to the wrapper;
            // insets are then requested for the wrapper so the listener receives them.
            ViewInsetsListener insetsListener = new ViewInsetsListener(badge, margin, 4);
            WeakHashMap viewMap = ViewTagMap.views;
            ViewCompatHelper.setInsetsListener(wrapper, insetsListener);
            InsetsHelper.requestInsets(wrapper);

            root = wrapper;
        }

        setContentViewCustom(root, true);

        // Built on binding.root, not on the debug wrapper, so the adaptive layout works the same
        // whether or not the badge is present.
        contentHelper = new AdaptiveLayoutHelper(binding.root, new LayoutCallback(this, 15));

        navigator = new SyncNavigator(this, syncState);
        clickController = new SyncClickController(this, binding, syncState, this);
        syncController = new SyncController(this, binding, syncState);
        // Despite its type name, this helper holds the login client whose results are forwarded
        // first in onActivityResult, and its listener is registered on every resume.
        googleHelper = new ErrorDialog(this, syncState, navigator, this);
        backupHelper = new BackupHelper(this, syncState, navigator);
        resultDispatcher = new ResultDispatcher(this, syncState, navigator, this);
        restoreHelper = new RestoreHelper(this, syncState, navigator, this);
        pendingResultDispatcher = new ResultDispatcher(this, syncState, navigator, this);

        // Must run before the click wiring, the refresh and the analytics below, because they
        // depend on source, page and fromGoogleLogin being set.
        initData();

        ActivitySyncSettingBinding views = clickController.binding;
        // Each button gets a SyncClickListener with an index that the controller dispatches on.
        // The indices do not follow the order of the views, so a new button needs an index the
        // controller already handles.
        views.backButton.setOnClickListener(new SyncClickListener(clickController, 0));
        views.signInButton.setOnClickListener(new SyncClickListener(clickController, 5));
        views.signOutButton.setOnClickListener(new SyncClickListener(clickController, 6));
        views.accountLayout.switchButton.setOnClickListener(new SyncClickListener(clickController, 7));
        views.backupButton.setOnClickListener(new SyncClickListener(clickController, 8));
        views.restoreButton.setOnClickListener(new SyncClickListener(clickController, 9));
        views.autoBackupButton.setOnClickListener(new SyncClickListener(clickController, 10));
        views.dropboxButton.setOnClickListener(new SyncClickListener(clickController, 11));
        views.localBackupButton.setOnClickListener(new SyncClickListener(clickController, 1));
        views.syncButton.setOnClickListener(new SyncClickListener(clickController, 2));
        views.deleteButton.setOnClickListener(new SyncClickListener(clickController, 3));
        views.helpButton.setOnClickListener(new SyncClickListener(clickController, 4));

        // The runnable is passed to the base class to run when the adaptive dimensions change.
        watchAdaptiveDimensions(new ActivityRunnable(this, 0));

        syncController.refresh(true);

        // fromGoogleLogin comes from the intent through initData. The 100 ms delay lets the first
        // layout and refresh happen before the post-login action runs.
        if (syncState.fromGoogleLogin) {
            new Handler(Looper.getMainLooper()).postDelayed(new ActivityRunnable(this, 1), 100);
        }

        Analytics2.getInstance();
        // The event name includes the source; for example from == 9 logs "signinshow_30popup". The
        // "_all" event below counts every entry together.
        Analytics2.logEvent(this, "backup_restore", "signinshow_" + syncState.source, "");
        Analytics2.getInstance();
        Analytics2.logEvent(this, "backup_restore", "signinshow_all", "");
        Analytics.logPageEvent(syncState.page, "show");

        // The observer is tied to this activity's lifecycle, so sync events stop reaching it once
        // the activity is destroyed.
        syncState.syncEvent.observe(this, new SyncObserver(this, 5));
    }

    /**
     * Maps the numeric launch source to an analytics source, a page name and the reminder entry
     * type. It also records the start of the first stored period so finishPage can tell whether a
     * newer period was added.
     */
    @Override
    public final void initData() {
        ReminderType homePopup = ReminderType.HOME_POPUP;
        ReminderType defaultType = ReminderType.DEFAULT;

        if (!AppContext2.getPeriods(this).isEmpty()) {
            syncState.lastPeriodStart = ((PeriodCompat) AppContext2.getPeriods(this).get(0)).getMenses_start();
        }
        syncState.fromGoogleLogin = getIntent().getBooleanExtra("google_login_in", false);

        // Codes 5 and 11 share the source "setting2" but report different pages, and codes 3 and
        // 10 share the page "homepop". The default branch sets no page, so page keeps whatever
        // value it already holds.
        switch (syncState.from) {
            case 1:
                syncState.source = "newrestore";
                syncState.page = "newuserrestore";
                Analytics2.getInstance();
                Analytics2.logCount(this, "restore_show");
                SettingsPrefs.logState("show", ReportConstants.RESTORE, false);
                SharedPreferences sp = AdPrefs.getPrefs(this);
                // If the prefs are missing, this counts as not yet reported, so the welcome event
                // fires once and is then marked as done.
                boolean isWelcomeReport = sp != null ? sp.getBoolean("restore_welcome_report", true) : true;
                if (isWelcomeReport) {
                    PluralText.logEvent(this, "retorewelcome", "core_event");
                    AdPrefs.markWelcomeReported(this);
                }
                ReminderHelper.entry = ReminderType.NEW_USER_RESTORE;
                break;
            case 5:
                syncState.source = "setting2";
                syncState.page = "setting2";
                ReminderHelper.entry = ReminderType.SETTING;
                break;
            case 6:
                syncState.source = "setting1";
                syncState.page = "setting1";
                ReminderHelper.entry = defaultType;
                break;
            case 9:
                syncState.source = "30popup";
                syncState.page = "30popup";
                ReminderHelper.entry = ReminderType.POPUP_30;
                break;
            case 3:
                syncState.source = "popup";
                syncState.page = "homepop";
                ReminderHelper.entry = homePopup;
                break;
            case 10:
                syncState.source = "nomalpopup";
                syncState.page = "homepop";
                ReminderHelper.entry = homePopup;
                break;
            case 2:
                syncState.source = "dropbox";
                syncState.page = "dropbox";
                ReminderHelper.entry = defaultType;
                break;
            case 11:
                syncState.source = "setting2";
                syncState.page = "analysis";
                ReminderHelper.entry = ReminderType.ANALYSIS;
                break;
            case 8:
                syncState.source = "7popup";
                syncState.page = "7popup";
                ReminderHelper.entry = ReminderType.POPUP_7;
                break;
            case 1000:
                syncState.source = "cyclepopup";
                syncState.page = "homepopcycle";
                ReminderHelper.entry = defaultType;
                break;
            default:
                syncState.source = "homepage";
                ReminderHelper.entry = defaultType;
        }
        // Written to a static field so other screens' analytics use this screen's page name.
        Analytics.page = syncState.page;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ErrorDialog helper = googleHelper;
        LoginClient loginClient = ((SyncState) helper.state).loginClient;
        if (loginClient != null) {
            loginClient.handleResult((SyncSettingActivityV2) helper.activity, requestCode, resultCode, data);
        }

        SyncState state = resultDispatcher.state;
        SignInResultHandler signInHandler = state.signInHandler;
        if (signInHandler != null) {
            signInHandler.handleResult(requestCode, resultCode, data, true);
        }
        if (state.signInHandler == null && requestCode == 20001) {
            (state.signInHandler = SignInResultHandler.getInstance()).handleResult(requestCode, resultCode, data, true);
        }
        PendingResultHandler pendingHandler = state.pendingHandler;
        if (pendingHandler != null) {
            pendingHandler.handleResult(requestCode, resultCode, data, true);
        }
        if (state.pendingHandler == null && requestCode == 30001) {
            (state.pendingHandler = PendingResultHandler.getInstance()).handleResult(requestCode, resultCode, data, true);
        }
        ExtraResultHandler extraHandler = state.extraHandler;
        if (extraHandler != null) {
            extraHandler.handleResult(requestCode, resultCode, data, true);
        }
        if (state.extraHandler == null && requestCode == 40001) {
            (state.extraHandler = ExtraResultHandler.getInstance()).handleResult(requestCode, resultCode, data, true);
        }

        // Request 1 returning OK: switching to an existing account only refreshes the screen,
        // while any other success asks the caller to restart the app, clears the sync time and
        // closes the page.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null && data.getBooleanExtra("switch_google_account", false)
                    && !data.getBooleanExtra("switch_google_account_new_user", false)) {
                syncController.refresh(true);
            } else {
                Intent result = new Intent();
                result.putExtra("restart_app", true);
                setResult(RESULT_OK, result);
                LanguageUtil.clearSyncTime(this);
                SyncPrefs.setNeedSync(this, false);
                finishPage();
            }
        }

        // Same lazy pattern as above, keyed on request code 1011 and kept on the backup helper's
        // state.
        BackupHelper backup = backupHelper;
        SyncState backupState = (SyncState) backup.state;
        ActivityResultHandler resultHandler = backupState.resultHandler;
        if (resultHandler != null) {
            resultHandler.handleResult((SyncSettingActivityV2) backup.activity, requestCode, resultCode, data, true);
        }
        if (backupState.resultHandler == null && requestCode == 1011) {
            (backupState.resultHandler = ActivityResultHandler.getInstance())
                    .handleResult((SyncSettingActivityV2) backup.activity, requestCode, resultCode, data, true);
        }

        // Code 16 OK starts a restore. Code 17 OK returns the incoming data flagged with
        // restart_app and closes the page; any other result for 17 refreshes. Code 18 always
        // refreshes.
        switch (requestCode) {
            case 16:
                if (resultCode == RESULT_OK) {
                    restoreHelper.startRestore();
                }
                break;
            case 17:
                if (resultCode == RESULT_OK) {
                    data.putExtra("restart_app", true);
                    setResult(RESULT_OK, data);
                    finishPage();
                    return;
                }
                syncController.refresh(true);
                return;
            case 18:
                syncController.refresh(true);
                return;
            default:
                break;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Keeps the launch source across recreation so onCreate can read it back instead of the
        // intent.
        outState.putInt("from", syncState.from);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onResume() {
        super.onResume();

        syncState.darkMode = ThemeUtil.isDarkMode(this);
        // ActivityNavigator.setActive(this, false) is called only when the user is neither premium
        // nor subscribed.
        if (!SyncPrefs.isPremium(this)) {
            if (!SyncPrefs.isSubscribed(this)) {
                ActivityNavigator.setActive(this, false);
            }
        }

        // Registered again on every resume, using the same activity and listener held by the login
        // helper.
        ListenerRegistry.getInstance().register((SyncSettingActivityV2) googleHelper.activity,
                (ResultListener) googleHelper.listener);

        SyncState state = resultDispatcher.state;
        PendingResultHandler pendingHandler = state.pendingHandler;
        if (pendingHandler != null) {
            pendingHandler.onResume();
        }
        // Creates the pending handler on the first resume if no result has created it yet, so its
        // onResume always runs.
        if (state.pendingHandler == null) {
            (state.pendingHandler = PendingResultHandler.getInstance()).onResume();
        }

        // Test groups A and A1 get the first prompt, and B and A2 get the second; any other group
        // string shows nothing, though ActivityNavigator.pending is still set.
        if (!syncState.promptSkipped) {
            ActivityNavigator.pending = true;
            String region = SyncPrefs.getTestGroup(this);
            if (region.equals("A") || region.equals("A1")) {
                ActivityNavigator.showGroupA(new SyncCallback(this, 0), this);
            } else if (region.equals("B") || region.equals("A2")) {
                ActivityNavigator.showGroupB(this,
                        new ResultCallback(0),
                        new ResultCallback(0),
                        new SyncCallback(this, 1));
            }
            syncState.promptSkipped = false;
        }
        // Reinstalled on each resume so back presses go through this screen's callback.
        backPressHandler.callback = new BackCallback(this, 26);
    }

    /**
     * Always ends by calling finish(). For the new-user restore source, it first clears unused
     * restore data and, when a restore happened or there is no local data, sets up the new-user
     * state and starts the main or home screen.
     */
    @Override
    public final void finishPage() {
        AppLifecycle.onPageClose(this);
        int from = syncState.from;
        Intent intent = null;
        if (from == 1 && !syncState.restored) {
            SettingsPrefs.restoreData = null;
        }
        // Marks the new user's type and first-run version only when they are unset, so running
        // this again does not overwrite earlier values.
        if (from == 1 && (syncState.restored || !SyncPrefs.hasLocalData(this))) {
            if (AdPrefs.getNewUserType(this) == 0) {
                AdPrefs.setNewUserType(2, this);
            }
            if (AdPrefs.getInitVersion(this) == -1) {
                AdPrefs.setInitVersion(this, LanguageUtil.getVersionCode(this));
            }
            SharedPreferences sp = AdPrefs.getPrefs(this);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    SharedPreferences.Editor updated = editor.putInt("new_user_init_type", 1);
                    if (updated != null) {
                        updated.apply();
                    }
                }
            }
            // Empties both sync queues before the next screen starts, so the restored data starts
            // with no queued transfers.
            ListUtil.clear(UserSession.getInstance().getUploadQueue());
            ListUtil.clear(UserSession.getInstance().getDownloadQueue());
            if (!AppContext2.getPeriods(this).isEmpty()) {
                Analytics2.getInstance();
                Analytics2.updatePeriods(this);
            }
            String region = UserStatsUtil.getRegion(this);
            if (UserStatsUtil.isNewUser(this) && UserStatsUtil.isFirstDay(this)) {
                if (AppContext2.isEnglish(this)) {
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "dau", region + "_newuserday1restore_en", "");
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "dau", "all_newuserday1restore_en", "");
                }
                Analytics2.getInstance();
                Analytics2.logEvent(this, "dau", region + "_newuserday1restore_all", "");
                Analytics2.getInstance();
                Analytics2.logEvent(this, "dau", "all_newuserday1restore_all", "");
            }
            String uid = LanguageUtil.getUid(this);
            // With no uid stored, a local user with a password gets a main intent, and the uid
            // becomes a hash of that password. Without such a user, the fixed uid and user id 0
            // are written and intent stays null, so the home intent below is used.
            if (uid.isEmpty()) {
                UserCompat user = AppContext2.userDao.getUser(LanguageUtil.getCurrentAccount(this), this, false);
                if (user != null && !TextUtils.isEmpty(user.getPassword())) {
                    intent = AppContext2.createMainIntent(user.getUid(), this);
                    LanguageUtil.setUid(this, HashUtil.hash(user.getPassword()));
                    LanguageUtil.setUserId(user.getUid(), this);
                    UserSession.getInstance().needLoad = false;
                } else {
                    LanguageUtil.setUid(this, "52ad07b08b2e3356b7000004");
                    LanguageUtil.setUserId(0, this);
                }
            } else if (!uid.equals("52ad07b08b2e3356b7000004")) {
                intent = AppContext2.createMainIntent(LanguageUtil.getUserId(this), this);
                UserSession.getInstance().needLoad = false;
            }
            if (intent == null) {
                intent = IntentFactory.createHomeIntent(this);
            }
            intent.putExtra("msg_from_restore", true);
            startActivity(intent);
        }
        // For other sources, period analytics are updated only when the first period now starts
        // later than the value recorded in initData.
        if (syncState.from != 1 && !AppContext2.getPeriods(this).isEmpty()
                && ((PeriodCompat) AppContext2.getPeriods(this).get(0)).getMenses_start() > syncState.lastPeriodStart) {
            Analytics2.getInstance();
            Analytics2.updatePeriods(this);
        }
        finish();
    }

    @Override
    public final void onDestroy() {
        // Pending posts are removed before teardown, and the controller is flagged and loses its
        // callback, so late sync work cannot touch a destroyed screen.
        mainHandler.removeCallbacksAndMessages(null);
        if (syncController != null) {
            syncController.destroyed = true;
            syncController.handler.removeCallbacksAndMessages(null);
            syncController.callback = null;
        }
        super.onDestroy();

        // The avatar bitmap is recycled only after super.onDestroy, and only if it is not already
        // recycled; the field is then nulled so it is never used again.
        Bitmap bmp = syncState.avatar;
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            syncState.avatar = null;
        }
    }

    public final boolean isActive() {
        return !paused && !isFinishing() && !isDestroyed();
    }

    /**
     * Sets the inherited one-shot flag so the next password check is skipped.
     */
    public final void skipPasswordCheck() {
        dontCheckPwdOnce = true;
    }

    /**
     * Sets restored before finishPage so the restore branch runs and the restore data is not
     * cleared; for the new-user source it also records that restore finished.
     */
    public final void restartApp() {
        if (syncState.from == 1) {
            PrefsProvider.setRestoreDone(this, true);
        }

        LanguageUtil.clearSyncTime(this);
        SyncPrefs.setNeedSync(this, false);
        setResult(RESULT_OK);
        syncState.restored = true;
        finishPage();
    }

    /**
     * The active check is made on the calling thread; off the main thread, the refresh is posted
     * to mainHandler so it runs on the UI thread.
     */
    public final void updateSyncState(boolean silent) {
        if (!isActive()) {
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            syncController.refresh(silent);
        } else {
            mainHandler.post(new SyncUpdateRunnable(this, silent, 7));
        }
    }

    static {
        // The value 0 matches no case in initData, so it falls to the default "homepage" source.
        DEFAULT_FROM = 0;
    }
}
