/*
 * Runs the setup screen shown to a new user, or when an account is added, and then hands off to
 * the main page. start() applies the stored language and launches the activity for a result.
 * onCreate binds the views, reads the extras and user list, writes locale based defaults and opens
 * NewUserDialog. Setup ends in goToMainPage, which clears restore flags, logs analytics, starts a
 * background coroutine and finishes or dismisses the dialog. The AppConfig singleton carries the
 * shared state: restore flags, setupFinished, the pending partner code, a weak reference to this
 * activity, and the load and sync jobs cancelled on every exit path.
 */
package com.dralavia.periodcalendar.ui.newuser;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralavia.periodcalendar.AdActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.base.BaseApp;
import com.dralavia.periodcalendar.data.DatabaseUtils;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.newui.ui.newpartner.PartnerActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AccountSync;
import unnamed.AccountUtils;
import unnamed.AdaptiveListener;
import unnamed.Analytics2;
import unnamed.AppConfig;
import unnamed.AppDispatcher;
import unnamed.AppEventBus;
import unnamed.AppHelper;
import unnamed.BaseActivity;
import unnamed.ClickListener;
import unnamed.CommonUtils;
import unnamed.CoroutineScopeFactory;
import unnamed.DataHolder;
import com.dralavia.periodcalendar.databinding.ActivityNewUserBinding;
import unnamed.DataManager;
import unnamed.DatabaseHelper;
import unnamed.DateUtil;
import unnamed.DialogListener;
import unnamed.DismissListener;
import unnamed.DispatcherHolder;
import unnamed.ErrorHelper;
import unnamed.ErrorReporter;
import unnamed.EventListener;
import unnamed.EventLogger;
import unnamed.InstallInfo;
import unnamed.IntentFactory;
import unnamed.IoDispatcher;
import unnamed.JobUtils;
import unnamed.LayoutChangeListener;
import unnamed.LocaleHelper;
import unnamed.NewUserDialog;
import unnamed.NewUserPrefs;
import unnamed.PartnerStats;
import unnamed.PeriodHelper;
import unnamed.PrefsHelper;
import unnamed.ScreenTracker;
import unnamed.ScreenUtils;
import unnamed.SettingReader;
import unnamed.SetupHelper;
import unnamed.UserDataCoroutine;
import unnamed.UserLog;
import unnamed.UserPrefs;
import unnamed.ViewFinder;
import unnamed.WidgetHelper;

public class NewUserActivity extends BaseActivity {
   /**
    * Request code passed by start(); onActivityResult reacts only to this value.
    */
   public static final int REQUEST_CODE = 0;
   /**
    * View binding built in findView; every later method reads views through it, so findView must
    * run first.
    */
   public ActivityNewUserBinding binding;
   /**
    * Read from the "isNewUser" extra, defaulting to true; it decides which method shows the dialog
    * and which screen name is tracked.
    */
   public boolean isNewUser;
   /**
    * Event bus listener registered in onCreate and unregistered in onDestroy.
    */
   public EventListener listener;
   /**
    * Current setup dialog; null until showNewUserDialog runs, and checked for null before every
    * use.
    */
   public NewUserDialog dialog;
   /**
    * Users loaded in initData and passed to NewUserDialog.
    */
   public ArrayList partners = new ArrayList<>();

   public NewUserActivity() {
      super(0);
   }

   /**
    * Pushes the stored language's locale into the Application configuration before starting, so
    * the new activity's resources resolve in that language. The result comes back to the calling
    * activity under request code 0.
    */
   public static void start(AppCompatActivity activity, boolean isNewUser, String partnerCode) {
      AppHelper.applyLanguage(UserPrefs.getLanguageCode(activity), activity);
      Application application = activity.getApplication();
      AtomicBoolean initFlag = InstallInfo.initFlag;
      Locale locale = LocaleHelper.getInstance(application).locale;
      Configuration configuration = application.getResources().getConfiguration();
      configuration.setLocale(locale);
      application.onConfigurationChanged(configuration);
      Intent intent = new Intent(activity, NewUserActivity.class);
      intent.putExtra("isNewUser", isNewUser);
      intent.putExtra("partnerCode", partnerCode);
      activity.startActivityForResult(intent, 0);
   }

   public final void findView() {
      // Inflated without a parent; the root is later cast to ConstraintLayout and set as the
      // content view.
      View view = getLayoutInflater().inflate(R.layout.activity_new_user, null, false);
      // missingId always holds the ID being looked up next, so if for example ll_restore is
      // absent, the failure message names ll_restore.
      int missingId = R.id.iv_bg;
      if ((ImageView) ViewFinder.find(R.id.iv_bg, view) != null) {
         missingId = R.id.ll_list;
         LinearLayout llList = (LinearLayout) ViewFinder.find(R.id.ll_list, view);
         if (llList != null) {
            missingId = R.id.ll_restore;
            LinearLayout llRestore = (LinearLayout) ViewFinder.find(R.id.ll_restore, view);
            if (llRestore != null) {
               missingId = R.id.ll_start;
               LinearLayout llStart = (LinearLayout) ViewFinder.find(R.id.ll_start, view);
               if (llStart != null) {
                  missingId = R.id.view_bottom;
                  View viewBottom = ViewFinder.find(R.id.view_bottom, view);
                  if (viewBottom != null) {
                     missingId = R.id.view_space;
                     View viewSpace = ViewFinder.find(R.id.view_space, view);
                     if (viewSpace != null) {
                        missingId = R.id.view_top;
                        View viewTop = ViewFinder.find(R.id.view_top, view);
                        if (viewTop != null) {
                           ConstraintLayout root;
                           this.binding = new ActivityNewUserBinding(root = (ConstraintLayout) view, llList, llRestore, llStart,
                                 viewBottom, viewSpace, viewTop);
                           this.setContentViewCustom(root);
                           return;
                        }
                     }
                  }
               }
            }
         }
      }
      // Reached only when one of the seven lookups returns null; the binding is then never set.
      ErrorHelper.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
   }

   @Override
   public final void initData() {
      // Without the extra the screen behaves as the new user flow.
      this.isNewUser = this.getIntent().getBooleanExtra("isNewUser", true);
      this.partners = DataManager.database.getUsers(this, "", true, DatabaseUtils.DatabaseType.MAIN);
      // Together with initView this shows the dialog exactly once: here for a new user, in
      // initView otherwise.
      if (this.isNewUser) {
         this.showNewUserDialog();
      }
   }

   public final void initView() {
      this.setListeners();
      // Region based defaults, chosen by the country of the current locale
      String languageCode = this.locale.getCountry().toLowerCase();
      // Example: country "us" skips "es", fails the negated list test and gets format 3; country
      // "de" is outside the list and gets format 0.
      if (languageCode.equals("es")) {
         UserPrefs.setDateFormat(2, this);
      } else if (!languageCode.equals("us") && !languageCode.equals("gb") && !languageCode.equals("ca") && !languageCode.equals("au") && !languageCode.equals("nz") && !languageCode.equals("ie") && !languageCode.equals("in") && !languageCode.equals("id") && !languageCode.equals("ms") && !languageCode.equals("lk") && !languageCode.equals("hk")) {
         UserPrefs.setDateFormat(0, this);
      } else {
         UserPrefs.setDateFormat(3, this);
      }

      // The same eleven countries as the date format test get unit system 0; every other country
      // gets 1.
      if (!languageCode.equals("us") && !languageCode.equals("gb") && !languageCode.equals("ca") && !languageCode.equals("au") && !languageCode.equals("nz") && !languageCode.equals("ie") && !languageCode.equals("in") && !languageCode.equals("id") && !languageCode.equals("ms") && !languageCode.equals("lk") && !languageCode.equals("hk")) {
         UserPrefs.setUnitSystem(1, this);
      } else {
         UserPrefs.setUnitSystem(0, this);
      }

      // Only "us", "ky" and "bz" get temperature unit 1.
      if (!languageCode.equals("us") && (!languageCode.equals("ky") && !languageCode.equals("bz"))) {
         UserPrefs.setTemperatureUnit(0, this);
      } else {
         UserPrefs.setTemperatureUnit(1, this);
      }

      // The listed countries get water unit 1 with target 64 and cup 10; all others get unit 0
      // with target 2000 and cup 300, e.g. de_DE gets 2000 and 300.
      if (!languageCode.equals("us") && !languageCode.equals("gb") && !languageCode.equals("ca") && !languageCode.equals("au") && !languageCode.equals("nz") && !languageCode.equals("ie") && !languageCode.equals("in") && !languageCode.equals("id") && !languageCode.equals("ms") && !languageCode.equals("lk") && !languageCode.equals("hk")) {
         DataManager.setWaterUnit(this, 0, false);
         DataManager.setWaterTarget(this, 2000, false);
         DataManager.setCupSize(this, 300, false);
      } else {
         DataManager.setWaterUnit(this, 1, false);
         DataManager.setWaterTarget(this, 64, false);
         DataManager.setCupSize(this, 10, false);
      }

      // First day of the week, chosen by the language of the current locale
      String language = this.locale.getLanguage().toLowerCase();
      // Languages in, id, tr, de, it, ru and es get day 1. Portuguese gets 1 only with country
      // "pt", so pt_BR gets 0. Korean gets 0 and Arabic gets 6. Any other language leaves the
      // stored value untouched.
      if (!language.equals("in") && !language.equals("id") && !language.equals("tr") && !language.equals("de") && !language.equals("it") && !language.equals("ru") && !language.equals("es")) {
         if (language.equals("pt")) {
            if (languageCode.equals("pt")) {
               UserPrefs.setFirstDayOfWeek(1, this);
            } else {
               UserPrefs.setFirstDayOfWeek(0, this);
            }
         } else if (language.equals("ko")) {
            UserPrefs.setFirstDayOfWeek(0, this);
         } else if (language.equals("ar")) {
            UserPrefs.setFirstDayOfWeek(6, this);
         }
      } else {
         UserPrefs.setFirstDayOfWeek(1, this);
      }

      // Runs after the per locale values above have been written.
      SetupHelper.applyDefaults(this);
      // A new user already got the dialog from initData, so this returns without showing it again.
      if (this.isNewUser) {
         ScreenTracker.getInstance().trackScreen(this, "New User");
         return;
      }
      ScreenTracker.getInstance().trackScreen(this, "Add Account");
      this.showNewUserDialog();
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // The main intent is started, but this activity is not finished
      // here.
      if (resultCode == RESULT_OK && requestCode == 0) {
         JobUtils.cancel(AppConfig.getInstance().getLoadJob());
         JobUtils.cancel(AppConfig.getInstance().getSyncJob());
         this.startActivity(IntentFactory.createMainIntent(this));
      }
   }

   @Override
   public final void onBackPressedCompat() {
      // Leaves setup without reaching the main page. shouldRefresh is set only when no restore is
      // in progress.
      BaseApp.appStarted = false;
      AppConfig.getInstance().inSetup = false;
      AppConfig.getInstance().shouldRefresh = !AppConfig.getInstance().isRestoring;
      this.finish();
      JobUtils.cancel(AppConfig.getInstance().getLoadJob());
      JobUtils.cancel(AppConfig.getInstance().getSyncJob());
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      // Any exception from binding, data loading or defaults falls into the catch, which skips the
      // dialog and completes setup with fixed values.
      try {
         super.onCreate(savedInstanceState);
         this.findView();
         this.initData();
         this.initView();
         this.watchAdaptiveDimensions(new AdaptiveListener(this, 1));
      } catch (Exception e) {
         // Setup failed: fall back to default settings and go on to the main page
         if (AppConfig.getInstance().isRestoring) {
            CommonUtils.setRestoreCompleted(this, true);
            AppConfig.getInstance().restorePending = false;
            CommonUtils.setRestoreRunning(this, false);
         }
         DataManager.setCycleLength(28, this);
         DataManager.setPeriodLength(4, this, true);
         // Init type is moved from 0 to 1 only on the first day of a new install.
         if (InstallInfo.isNewInstall(this) && InstallInfo.isFirstDay(this) && NewUserPrefs.getInitType(this) == 0) {
            NewUserPrefs.setInitType(1, this);
         }
         // Leads to goToMainPage(true), which saves setup and finishes or dismisses.
         this.saveNewUserState();
         // Creates the shared reporter lazily with state -2 and both codes -1; later failures
         // reuse it.
         if (ErrorReporter.instance == null) {
            ErrorReporter reporter = new ErrorReporter();
            reporter.state = -2;
            reporter.errorCode = -1;
            reporter.subCode = -1;
            ErrorReporter.instance = reporter;
         }
         ErrorReporter reporter = ErrorReporter.instance;
         reporter.report(this, e);
      }
      // Runs after the catch as well, so it also applies when the fallback path already went
      // through goToMainPage. The weak reference keeps the global from holding the activity, and
      // onDestroy clears it.
      AppConfig.getInstance().newUserActivity = new WeakReference<>(this);
      AppConfig.getInstance().setupFinished = false;
      UserLog.getInstance().logPage("New User         ");
      this.listener = new EventListener(this, 8);
      AppEventBus.holder.getInstance().register(this.listener);
      // The intent extra wins, and the code stored in AppConfig is the fallback. A null or empty
      // code skips the partner step.
      String partnerCode = this.getIntent().getStringExtra("partnerCode");
      if (partnerCode == null || partnerCode.isEmpty()) {
         partnerCode = AppConfig.getInstance().pendingPartnerCode;
      }
      if (partnerCode != null && !partnerCode.isEmpty()) {
         DatabaseHelper database = DataManager.database;
         // Acts only when the AUTO database has no users. The pending code is then cleared even if
         // the user is not signed in, so that code is used once. When users exist, the code stays
         // pending.
         if (database.getUsers(this, "", true, DatabaseUtils.DatabaseType.AUTO).isEmpty()) {
            if (AccountUtils.isSignedIn(this)) {
               Intent intent = new Intent(this, PartnerActivity.class);
               intent.putExtra("b_invitee_step", true);
               intent.putExtra("intent_invite_code", partnerCode);
               this.startActivity(intent);
               PartnerStats.source = "link";
            }
            AppConfig.getInstance().pendingPartnerCode = "";
         }
      }
      EventLogger.log("welcomepop", "show");
   }

   @Override
   public final void onDestroy() {
      // Null when onCreate did not reach registration.
      if (this.listener != null) {
         AppEventBus.holder.getInstance().unregister(this.listener);
      }
      super.onDestroy();
      // Cleared after super.onDestroy so the global stops pointing at this activity.
      AppConfig.getInstance().newUserActivity = null;
   }

   @Override
   public final void onResume() {
      super.onResume();
      // getAdState defaults to -1, so the redirect needs a stored non-negative state, a launch
      // that is not the first, and no restore in progress. The load and sync jobs are cancelled
      // before leaving.
      if (!CommonUtils.isFirstLaunch(this) && !AppConfig.getInstance().isRestoring && DataManager.getAdState(-1, this) >= 0) {
         JobUtils.cancel(AppConfig.getInstance().getLoadJob());
         JobUtils.cancel(AppConfig.getInstance().getSyncJob());
         this.startActivity(new Intent(this, AdActivity.class));
         this.finish();
         return;
      }
      Dialog dialog = this.dialog;
      if (dialog != null && dialog.isShowing()) {
         // Step 3 logs "show_set pin" under label 1.1 when signed in, and 1.2 otherwise.
         if (this.dialog.step == 3) {
            if (AccountUtils.isSignedIn(this)) {
               Analytics2.getInstance();
               Analytics2.logEvent(this, "newuser1.1", "show_set pin", "");
            } else {
               Analytics2.getInstance();
               Analytics2.logEvent(this, "newuser1.2", "show_set pin", "");
            }
         }
         NewUserDialog shownDialog = this.dialog;
         // The normalized date is recomputed on every resume, but only once a date has been
         // chosen.
         if (shownDialog.dateSelected) {
            shownDialog.normalizedDate = DateUtil.normalize(shownDialog.selectedDate);
         }
      }
   }

   public final void setListeners() {
      this.binding.llList.setVisibility(View.GONE);
      this.updateSpaceVisibility();
      ActivityNewUserBinding binding = this.binding;
      binding.root.addOnLayoutChangeListener(new LayoutChangeListener(4, this, binding));
      this.binding.llRestore.setOnClickListener(new ClickListener(this, 0));
      this.binding.llStart.setOnClickListener(new ClickListener(this, 1));
   }

   @Override
   public final void setTAG() {
      this.TAG = "NewUserActivity";
   }

   /**
    * Each preference step is null checked, so a missing store or editor skips the write and the
    * method carries on.
    */
   public final void saveNewUserState() {
      if (this.isNewUser) {
         SharedPreferences preferences = NewUserPrefs.getPreferences(this);
         if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
               SharedPreferences.Editor editor = edit.putInt("new_user_init_type", 0);
               if (editor != null) {
                  editor.apply();
               }
            }
         }
      }

      // The guide events fire only for a new user whose guide is not yet logged; the English event
      // is extra, and "all" fires for every language.
      if (this.isNewUser && !NewUserPrefs.isGuideLogged(this)) {
         if (DataManager.isEnglish(this)) {
            AppHelper.logCoreEvent(this, "newuserguide_homepage_en", "core_event");
         }
         AppHelper.logCoreEvent(this, "newuserguide_homepage_all", "core_event");
      }

      // Must run before the flag is cleared below, or the arrival event would never fire.
      if (CommonUtils.isFirstLaunch(this)) {
         EventLogger.logWithContext(null, "homepageArrive");
      }

      CommonUtils.setFirstLaunch(this, false);
      this.goToMainPage(true);
   }

   public final void goToMainPage(boolean isSaveState) {
      if (AppConfig.getInstance().isRestoring) {
         CommonUtils.setRestoreCompleted(this, true);
         AppConfig.getInstance().restorePending = false;
         CommonUtils.setRestoreRunning(this, false);
      }

      // -1 marks an unset initial state. It becomes 0 once the default user (uid 0) is stored,
      // tried twice, and otherwise stays -1.
      if (UserPrefs.getInitialState(this) == -1) {
         DatabaseHelper database = DataManager.database;
         if (PeriodHelper.hasPeriodData(this, database)) {
            UserPrefs.setInitialState(0, this);
         } else if (PeriodHelper.hasPeriodRecords(this, database, true)) {
            UserPrefs.setInitialState(0, this);
         }
      }

      // isRestoring is unchanged since the check above, so a restoring session passes both blocks
      // and ends with the restore finished.
      if (AppConfig.getInstance().isRestoring) {
         CommonUtils.setRestoreHandled(this, true);
         AppConfig.getInstance().isRestoring = false;
         DataManager.finishRestore(this);
      }

      AppConfig.getInstance().setupFinished = true;
      UserLog userLog = UserLog.getInstance();
      StringBuilder builder = new StringBuilder("Set period length ");
      int mensesLength;
      // The stored length is logged plus one. Example: a stored 150 is over 99, so the length is
      // rewritten through setPeriodLength(4) and the local value becomes 3, which logs "Set period
      // length 4"; with no settings, 3 also logs 4.
      if (DataManager.getPeriodSettings(this) != null) {
         mensesLength = SettingReader.getInt("menses_length", 3);
      } else {
         mensesLength = 3;
      }
      // An out of range stored length is reset to the default
      if (mensesLength > 99) {
         DataManager.setPeriodLength(4, this, false);
         mensesLength = 3;
      }
      userLog.logAction(builder.append(mensesLength + 1).append(" set cycle length ").append(DataManager.getCycleLength(28, this)).toString());
      UserLog.getInstance().logPage("Main Page        ");
      if (isSaveState) {
         SetupHelper.saveSetup(this);
      }

      // Only the first entry is checked. Today within its start and end gives "show_period",
      // anything else "show_others", and an empty list "show_no data".
      ArrayList events = DataManager.getPeriods(this);
      if (events.isEmpty()) {
         Analytics2.getInstance();
         Analytics2.logEvent(this, "newuser_status", "show_no data", "");
      } else {
         PeriodCompat period = (PeriodCompat) events.get(0);
         long mensesStart = period.getMenses_start();
         if (mensesStart <= PeriodHelper.today() && period.getEndDate() >= PeriodHelper.today()) {
            Analytics2.getInstance();
            Analytics2.logEvent(this, "newuser_status", "show_period", "");
         } else {
            Analytics2.getInstance();
            Analytics2.logEvent(this, "newuser_status", "show_others", "");
         }
      }

      // Channel events are sent only when a label exists, in addition to the generic "all" events
      // above.
      String clabel = InstallInfo.getChannel(this);
      boolean isNewInstall = InstallInfo.isNewInstall(this);
      if (isNewInstall && InstallInfo.isFirstDay(this)) {
         if (DataManager.isEnglish(this)) {
            Analytics2.getInstance();
            Analytics2.logEvent(this, "dau", "all_newuserday1_en", "");
         }
         Analytics2.getInstance();
         Analytics2.logEvent(this, "dau", "all_newuserday1_all", "");
      }

      if (clabel != null && isNewInstall && InstallInfo.isFirstDay(this)) {
         if (DataManager.isEnglish(this)) {
            Analytics2.getInstance();
            Analytics2.logEvent(this, "dau", clabel.concat("_newuserday1_en"), "");
         }
         Analytics2.getInstance();
         Analytics2.logEvent(this, "dau", clabel.concat("_newuserday1_all"), "");
      }

      // compareAndSet lets only the first caller in the process start the widget helper, even if
      // setup finishes twice.
      if (isNewInstall && InstallInfo.isFirstDay(this) && WidgetHelper.isSupported(this) && WidgetHelper.started.compareAndSet(false, true)) {
         WidgetHelper.start(this);
      }

      DataHolder dataHolder = new DataHolder(1);
      AppDispatcher mainDispatcher = DispatcherHolder.main;
      // The user data work runs on the IO dispatcher, so the steps below do not wait for it.
      CommonUtils.launch(CoroutineScopeFactory.create(IoDispatcher.dispatcher), null, null, new UserDataCoroutine(this, dataHolder, null), 3);
      SharedPreferences preferences;
      // If the helper throws NullPointerException, the same "Global" file is opened directly in
      // private mode.
      try {
         preferences = PrefsHelper.getPreferences(this, "Global");
      } catch (NullPointerException e) {
         e.printStackTrace();
         preferences = this.getSharedPreferences("Global", MODE_PRIVATE);
      }

      if (preferences != null) {
         SharedPreferences.Editor edit = preferences.edit();
         if (edit != null) {
            SharedPreferences.Editor editor = edit.putBoolean("new_user_to_main_page", true);
            if (editor != null) {
               editor.apply();
            }
         }
      }

      Dialog dialog = this.dialog;
      // The activity finishes here only when no dialog is open; an open dialog is dismissed
      // instead.
      if (dialog != null && dialog.isShowing()) {
         this.dialog.dismiss();
      } else {
         this.finish();
      }
      // Sync runs last, after the setup flags and preferences have been written.
      if (AccountUtils.isSignedIn(this)) {
         AccountSync.syncAfterSetup(this);
      }
   }

   public final void showNewUserDialog() {
      // Skipped once the activity is finishing or destroyed, since a dialog cannot be shown on a
      // dead window.
      if (!this.isFinishing() && !this.isDestroyed()) {
         this.binding.llList.setVisibility(View.GONE);
         (this.dialog = new NewUserDialog(this, this.isNewUser, this.partners, new DialogListener(this, 3))).show();
         Dialog dialog = this.dialog;
         if (dialog != null) {
            // Attached right after show; each call replaces the field, so the listener goes on the
            // newest dialog.
            dialog.setOnDismissListener(new DismissListener(this, 4));
         }
      }
   }

   public final void updateSpaceVisibility() {
      int height = this.binding.root.getHeight();
      // Before the first layout the height is 0, so the screen height is used. Example: 1920 px at
      // density 3 gives 640 dp and hides the spacer, while 2400 px gives 800 dp and shows it.
      int heightDp = ScreenUtils.pxToDp(this, height <= 0 ? ScreenUtils.getScreenHeight(this) : height);
      ActivityNewUserBinding binding = this.binding;
      // Small screens hide the spacer
      if (heightDp <= 640) {
         binding.viewSpace.setVisibility(View.GONE);
         return;
      }
      binding.viewSpace.setVisibility(View.VISIBLE);
   }
}
