/*
 * Runs first-launch setup for a period calendar: a welcome dialog, then a data-input fragment,
 * then finishing so the app can carry on from its main page. On a fresh start it fills in date
 * format, measure unit, temperature unit and first weekday from the device locale before any
 * dialog appears. Each exit path goes through finishToMain, which clears the new-user flag before
 * goToMainPage settles the current user id and finishes. An external update notification can also
 * end this screen. The shared AppSessionState.pendingDataInput flag decides whether skip and back
 * open the data input or accept the defaults of cycle 28 and period 4.
 */
package com.dralavia.periodcalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dralavia.periodcalendar.ads.MainAdActivity;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.sync.SyncActivity;

import advert.AdConsentManager;
import advert.AdDisplayChecker;

import appdata.AppConfig;
import appdata.AppSessionState;

import prefs.ActivityGuard;
import prefs.SettingPreferences;
import prefs.SettingsPrefs;

import dialog.DataInputFragment;
import dialog.WelcomeDialog;

import tracking.EventTracker;

import widget.WidgetUpdater;

import logging.AppLogger;
import logging.ErrorReporter;
import logging.LogHelper;

import update.UpdateNotifier;

public class NewUserActivity extends BaseActivity {
    /**
     * Kept so onSaveInstanceState can tell whether the welcome dialog is still on screen.
     */
    private WelcomeDialog welcomeDialog;
    private RelativeLayout newUserChooseLayout;
    /**
     * At most one fragment is held; showDataInput dismisses any earlier one before creating
     * another.
     */
    private DataInputFragment dataInputFragment;
    /**
     * Read from the intent in initData; true unless the caller passes false.
     */
    private boolean isNewUser;
    /**
     * Kept so onDestroy can unregister the same instance it registered.
     */
    private UpdateNotifier.UpdateListener updateListener;

    @Override
    public void setTAG() {
        // TAG is the category of every tracking event sent from this screen.
        TAG = "newuser";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 8888, result 0 (RESULT_CANCELED) is handled like a back press, and RESULT_OK
        // just closes this screen.
        if (requestCode == 8888) {
            if (resultCode == 0) {
                back();
            } else if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (AppConfig.isRtl(locale)) {
                setContentViewCustom(R.layout.ldrtl_activity_new_user);
            } else {
                setContentViewCustom(R.layout.activity_new_user);
            }
            findView();
            initData();
            // On recreation initView is skipped, and onRestoreInstanceState re-shows the welcome
            // dialog instead.
            if (savedInstanceState == null) {
                initView();
            }
        } catch (Exception e) {
            // Any failure during setup falls back to cycle 28 and period 4 and leaves, but the
            // code below still runs and registers the listener.
            AppConfig.setCycleLength(NewUserActivity.this, 28);
            AppConfig.setPeriodLength(NewUserActivity.this, 4);
            finishToMain();
            ErrorReporter.getInstance().report(this, e);
        }
        AppLogger.getInstance().logPage(NewUserActivity.this, "New User         ");

        // An update notification may come from another thread, so the jump to the main page is
        // posted to the UI thread and skips the widget refresh.
        updateListener = new UpdateNotifier.UpdateListener() {
            @Override
            public void onUpdate() {
                Log.e("NewUserActivity", "onUpdate");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goToMainPage(false);
                    }
                });
            }
        };
        UpdateNotifier.Registry.getInstance().register(updateListener);

        if (isNewUser && savedInstanceState == null) {
            // The ad check only happens on a fresh start for a new user.
            if (ActivityGuard.shouldSkipAds(this)) {
                return;
            }
            // If consent handling is disabled the ad is allowed; otherwise it is allowed only when
            // the user is not restricted.
            boolean shouldShowAd = AdConsentManager.getInstance().isEnabled(NewUserActivity.this)
                    ? !AdConsentManager.getInstance().isRestricted(NewUserActivity.this) : true;
            if (shouldShowAd && AdDisplayChecker.getInstance().canShow(this)) {
                MainAdActivity.start(this);
            }
        }
    }

    @Override
    public void findView() {
        newUserChooseLayout = findViewById(R.id.new_user_choose_layout);
    }

    @Override
    public void initData() {
        Intent i = getIntent();
        // A missing extra counts as a new user.
        isNewUser = i.getBooleanExtra("isNewUser", true);
    }

    @Override
    public void initView() {
        // A returning user reaches the data input only while pendingDataInput is set; otherwise
        // there is nothing to do and the screen closes.
        if (!isNewUser) {
            if (AppSessionState.getInstance().pendingDataInput) {
                applyLocaleDefaults();
                newUserChooseLayout.setVisibility(View.GONE);
                showDataInput();
                LogHelper.getInstance().log(this, "Add Account");
            } else {
                finish();
            }
        } else {
            applyLocaleDefaults();
            showWelcomeDialog();
            LogHelper.getInstance().log(this, "New User");
        }
    }

    private void applyLocaleDefaults() {
        // Country and language are lowercased so each helper can compare against plain codes such
        // as "us" or "pt".
        String countryLowerCase = "" + locale.getCountry().toLowerCase();
        String langLowerCase = "" + locale.getLanguage().toLowerCase();
        setCountryPrefs(countryLowerCase);
        setGlobalPrefs(countryLowerCase);
        setUsPrefs(countryLowerCase);
        setLocaleBasedPrefs(langLowerCase, countryLowerCase);
        // Called last, after all four preference writes above.
        WidgetUpdater.applySettings(this);
    }

    private void setLocaleBasedPrefs(String langLowerCase, String countryLowerCase) {
        // Languages not listed here leave the first-day setting untouched. Example: language "pt"
        // with country "br" stores 0, while "pt" with "pt" stores 1.
        if (langLowerCase.equals("in") || langLowerCase.equals("tr")
                || langLowerCase.equals("de") || langLowerCase.equals("it")
                || langLowerCase.equals("ru") || langLowerCase.equals("es")) {
            SettingsPrefs.setFirstDayOfWeek(this, 1);
        } else if (langLowerCase.equals("pt")) {
            if (countryLowerCase.equals("pt")) {
                SettingsPrefs.setFirstDayOfWeek(this, 1);
            } else {
                SettingsPrefs.setFirstDayOfWeek(this, 0);
            }
        } else if (langLowerCase.equals("ko")) {
            SettingsPrefs.setFirstDayOfWeek(this, 0);
        } else if (langLowerCase.equals("ar")) {
            SettingsPrefs.setFirstDayOfWeek(this, 6);
        }
    }

    private void setCountryPrefs(String countryLowerCase) {
        // "es" is tested first and gets 2; the ten listed countries get 3; any other country gets
        // 0.
        if (countryLowerCase.equals("es")) {
            SettingsPrefs.setDateFormat(this, 2);
        } else if (countryLowerCase.equals("us") || countryLowerCase.equals("gb") || countryLowerCase.equals("ca")
                || countryLowerCase.equals("au") || countryLowerCase.equals("nz") || countryLowerCase.equals("ie")
                || countryLowerCase.equals("in") || countryLowerCase.equals("ms") || countryLowerCase.equals("lk")
                || countryLowerCase.equals("hk")) {
            SettingsPrefs.setDateFormat(this, 3);
        } else {
            SettingsPrefs.setDateFormat(this, 0);
        }
    }

    private void setUsPrefs(String countryLowerCase) {
        // Only these three countries store 1; every other country, including "gb", stores 0.
        if (countryLowerCase.equals("us") || countryLowerCase.equals("ky") || countryLowerCase.equals("bz")) {
            SettingsPrefs.setTemperatureUnit(this, 1);
        } else {
            SettingsPrefs.setTemperatureUnit(this, 0);
        }
    }

    private void setGlobalPrefs(String countryLowerCase) {
        // Uses the same ten countries as setCountryPrefs, so "us" ends up with date format 3,
        // measure unit 0 and temperature unit 1.
        if (countryLowerCase.equals("us") || countryLowerCase.equals("gb") || countryLowerCase.equals("ca")
                || countryLowerCase.equals("au") || countryLowerCase.equals("nz") || countryLowerCase.equals("ie")
                || countryLowerCase.equals("in") || countryLowerCase.equals("ms") || countryLowerCase.equals("lk")
                || countryLowerCase.equals("hk")) {
            SettingsPrefs.setMeasureUnit(this, 0);
        } else {
            SettingsPrefs.setMeasureUnit(this, 1);
        }
    }

    private void showWelcomeDialog() {
        // Hiding this layout means a later back() takes its first branch and finishes with
        // defaults.
        newUserChooseLayout.setVisibility(View.GONE);
        welcomeDialog = new WelcomeDialog();
        welcomeDialog.show(this);
        EventTracker.getInstance().sendEvent(this, TAG, "welcome\u9875_\u5c55\u793a", "");
        welcomeDialog.setNewUserListener(new WelcomeDialog.WelcomeNewUserListener() {

            @Override
            public void onNewUser() {
                // The flag is cleared so a later skip or back does not open the data input a
                // second time.
                AppSessionState.getInstance().pendingDataInput = false;
                newUserChooseLayout.setVisibility(View.GONE);
                showDataInput();
                EventTracker.getInstance().sendEvent(NewUserActivity.this, TAG, "newuser\u70b9\u51fb", "");
            }
        });
        welcomeDialog.setRestoreListener(new WelcomeDialog.WelcomeRestoreListener() {

            @Override
            public void onRestore() {
                EventTracker.getInstance().sendEvent(NewUserActivity.this, TAG, "restore\u70b9\u51fb", "");
                // openSync finishes this activity, so the restore path never reaches finishToMain.
                openSync();
            }
        });
        welcomeDialog.setSkipListener(new WelcomeDialog.WelcomeSkipListener() {

            @Override
            public void onSkip() {
                // If data input is still pending, skipping the welcome leads to the input;
                // otherwise defaults are stored and setup ends.
                if (AppSessionState.getInstance().pendingDataInput) {
                    AppSessionState.getInstance().pendingDataInput = false;
                    showDataInput();
                } else {
                    AppConfig.setCycleLength(NewUserActivity.this, 28);
                    AppConfig.setPeriodLength(NewUserActivity.this, 4);
                    finishToMain();
                }
            }
        });
    }

    /**
     * Same default values as the other fallback paths: cycle 28, period 4.
     */
    public void skipSetup() {
        AppConfig.setCycleLength(NewUserActivity.this, 28);
        AppConfig.setPeriodLength(NewUserActivity.this, 4);
        finishToMain();
    }

    private void showDataInput() {
        try {

            // Dismissing first keeps a single input fragment alive even when this is called
            // repeatedly.
            dismissDataInput();
            dataInputFragment = new DataInputFragment();
            dataInputFragment.setCancelListener(new DataInputFragment.DataInputCancelListener() {
                @Override
                public void onCancel() {
                    back();
                }
            });
            dataInputFragment.setSaveListener(new DataInputFragment.DataInputSaveListener() {
                @Override
                public void onSave(int length, int period, long startDate) {
                    EventTracker.getInstance().sendEvent(NewUserActivity.this, TAG, "done\u70b9\u51fb", "");
                    EventTracker.getInstance().sendEvent(NewUserActivity.this, TAG, "\u7ecf\u671f\u65f6\u957f", "" + length);
                    EventTracker.getInstance().sendEvent(NewUserActivity.this, TAG, "\u5468\u671f\u65f6\u957f", "" + period);
                    EventTracker.getInstance().sendEvent(NewUserActivity.this, TAG, "\u5f00\u59cb\u65f6\u95f4", "" + startDate);
                    saveDataInput(length, period, startDate);
                }
            });
            dataInputFragment.setSkipListener(new DataInputFragment.DataInputSkipListener() {
                @Override
                public void onSkip() {
                    skipSetup();
                }
            });
            dataInputFragment.setBackListener(new DataInputFragment.DataInputBackListener() {
                @Override
                public void onBack() {
                    back();
                }
            });
            // Shown with tag "dialog" through the support fragment manager.
            dataInputFragment.z1(getSupportFragmentManager(), "dialog");
            EventTracker.getInstance().sendEvent(this, TAG, "\u6570\u636e\u8f93\u5165\u9875_\u5c55\u793a", "");
        } catch (Exception e) {
            // If the fragment cannot be built or shown, setup ends with the default lengths
            // instead of leaving an empty screen.
            AppConfig.setCycleLength(NewUserActivity.this, 28);
            AppConfig.setPeriodLength(NewUserActivity.this, 4);
            finishToMain();
            ErrorReporter.getInstance().report(this, e);
        }
    }

    private void dismissDataInput() {
        // Errors while dismissing are reported rather than thrown, so onDestroy still unregisters
        // the listener afterwards.
        try {
            if (dataInputFragment != null) {
                dataInputFragment.s1();
                dataInputFragment = null;
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    private void openSync() {
        Intent intent = new Intent(this, SyncActivity.class);
        // Passes origin 1 to the sync screen, then finishes this one so back from sync does not
        // return here.
        intent.putExtra("from", 1);
        startActivity(intent);
        EventTracker.getInstance().sendEvent(this, TAG, "restore\u9875_\u5c55\u793a", "");
        EventTracker.getInstance().sendEvent(this, TAG, "\u70b9\u51fb\u6062\u590d\u6570\u636e", "sync");
        finish();
    }

    public void saveDataInput(int length, int period, long startDate) {
        // Lengths are stored before the start-date check, so they are kept even when no start date
        // was given.
        AppConfig.setCycleLength(NewUserActivity.this, period);
        AppConfig.setPeriodLength(NewUserActivity.this, length);
        // A start date of 0 means none was entered: no period record is written and setup mode
        // becomes 1.
        if (startDate != 0) {
            PeriodCompat periodCompat = new PeriodCompat();
            periodCompat.setMenses_start(startDate);
            // The edit source is set before the insert so the insert happens with it already set.
            AppSessionState.getInstance().editSource = "NewUser";
            // The period is logged only when insertPeriod reports success.
            if (AppConfig.periodDb.insertPeriod(NewUserActivity.this, AppConfig.currentAccount, periodCompat)) {
                AppLogger.getInstance().logPeriod(NewUserActivity.this, startDate, 0L);
            }
            // Day count from the start date to now, sent only as a tracking value.
            int diffDay = AppConfig.periodDb.daysBetween(startDate, System.currentTimeMillis());
            EventTracker.getInstance().sendEvent(NewUserActivity.this, TAG, "\u8f93\u5165_\u7ecf\u671f\u5f00\u59cb", "\u65b0\u7528\u6237\u5f15\u5bfc\u5bf9\u8bdd\u6846_2");
            EventTracker.getInstance().sendEvent(NewUserActivity.this, TAG, "\u65b0\u7528\u6237\u5f15\u5bfc\u5bf9\u8bdd\u6846_2", "\u8f93\u5165\u7ecf\u671f\u5f00\u59cb\u662f\u4eca\u5929\u524d " + diffDay + " \u5929");
            // Setup mode is written only while it is still -1, so an earlier recorded mode is
            // never overwritten.
            if (AppConfig.getSetupMode(this) == -1) {
                AppConfig.setSetupMode(this, 0);
            }

        } else {
            if (AppConfig.getSetupMode(this) == -1) {
                AppConfig.setSetupMode(this, 1);
            }
        }

        dismissDataInput();
        // The tracking event is sent after finishToMain, which has already called finish().
        finishToMain();
        EventTracker.getInstance().sendEvent(NewUserActivity.this, TAG, "\u65b0\u7528\u6237\u53c2\u6570\u8bbe\u7f6e-start", "");
    }

    private void finishToMain() {
        // The new-user flag is cleared before leaving so this setup is not treated as pending
        // again.
        SettingPreferences.setNewUser(this, false);
        goToMainPage(true);
    }

    private void goToMainPage(boolean isUpdateWidget) {
        // An unset user id (-1) becomes 0 only when the current account already has records.
        if (SettingsPrefs.getCurrentUserId(this, -1) == -1) {
            boolean hasData = AppConfig.periodDb.hasRecords(this, AppConfig.currentAccount);
            if (hasData) {
                SettingsPrefs.setCurrentUserId(this, 0);
            } else if (AppConfig.periodDb.hasRecords(this, AppConfig.currentAccount)) {
                SettingsPrefs.setCurrentUserId(this, 0);
            }
        }
        // The logged period length is the stored value plus one; with stored 4 the message reads
        // "Set period length 5 set cycle length 28".
        AppLogger.getInstance().logSettings(NewUserActivity.this, "Set period length " + (AppConfig.getPeriodLength(this) + 1) + " set cycle length " + AppConfig.getCycleLength(this, 28));
        AppLogger.getInstance().logPage(NewUserActivity.this, "Main Page        ");
        // Widgets are refreshed on normal completion but not on the update-notification path.
        if (isUpdateWidget) {
            WidgetUpdater.updateAll(this);
        }

        finish();
    }

    public void back() {
        // While the choose layout is hidden, which the shown paths always do before any dialog,
        // back stores defaults and ends setup.
        if (newUserChooseLayout.getVisibility() != View.VISIBLE) {
            AppConfig.setCycleLength(NewUserActivity.this, 28);
            AppConfig.setPeriodLength(NewUserActivity.this, 4);
            finishToMain();
        } else {
            if (AppSessionState.getInstance().pendingDataInput) {
                AppSessionState.getInstance().pendingDataInput = false;
                showDataInput();
            } else {
                AppConfig.setCycleLength(NewUserActivity.this, 28);
                AppConfig.setPeriodLength(NewUserActivity.this, 4);
                finishToMain();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed so the activity never closes without storing lengths.
            case KeyEvent.KEYCODE_BACK:
                back();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        dismissDataInput();
        // The anonymous listener holds a reference to this activity, so it is removed from the
        // registry before destruction.
        if (updateListener != null) {
            UpdateNotifier.Registry.getInstance().unregister(updateListener);
        }
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The key is written only while the dialog shows; its presence, not its value, is what
        // onRestoreInstanceState checks.
        if (welcomeDialog != null && welcomeDialog.isShowing()) {
            savedInstanceState.putBoolean("show_new_user_dialog", true);
        }
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("show_new_user_dialog")) {
            // Guards against showing a second welcome dialog when one is already visible.
            if (welcomeDialog == null || !welcomeDialog.isShowing()) {
                showWelcomeDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int currentUserId = SettingsPrefs.getCurrentUserId(this, -1);
        // Once a user id is set, for example by goToMainPage, a new-user screen that comes back to
        // the front closes itself.
        if (isNewUser && currentUserId != -1) {
            finish();
        }
    }
}
