// Base of the old-UI screens: language locale, ad slot, database-error dialogs and the page hooks the screens override.
package com.dralavia.periodcalendar;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import app.backup2.CrashReporter;
import app.backup2.LanguageUtils;
import app.remoteconfig.SettingsUtils;
import ui.dialog.error.NoSpaceDialog;

public class BaseActivity extends AppCompatActivity {

    public String TAG = "";
    public String pageName = "";
    /** This screen, for the helpers that take the activity. */
    public BaseActivity baseActivity = this;
    public String screenName = "";
    /** The screen view was already reported for this screen. */
    public boolean screenTracked;
    public Locale locale = Locale.getDefault();
    public Locale currentLocale = locale;
    public int languageIndex;
    public boolean isRunning;
    public boolean mOnButtonClicked = false;
    public boolean dialogShowing = false;
    public boolean isDialogShowing = false;
    public boolean mSetTheme = false;

    // Ad slot and unit ids; the screens fill the ids in before super.onCreate.
    protected LinearLayout ad_layout;
    protected LinearLayout mLayoutAd;
    protected String adMobUnitId = "", adMobId = "", adUnitId = "", admobBannerId = "";
    /** Banner placement of the second ad network on the older pages; the ad stand-in serves none. */
    protected String facebookPlacementId = "";
    protected String fbPlacementId = "", fbPlacementId2 = "", fbBannerId = "", fbNativeId = "", fbInterstitialId = "";
    protected String fanBannerId = "", fanInterstitialId = "";
    protected boolean dontLoadBannerAd = false;
    /** The ads this screen asks for; setADRequestList fills it. */
    protected com.google.ads.ADRequestList adRequestList;
    protected boolean dontCheckPwd = false;
    protected boolean hasOpenInputPwdPage = false;
    protected boolean fullScreen = false;
    protected boolean isSmallScreen = false, smallScreen = false;
    protected boolean isScreenOpen = false;
    protected boolean isRestart = false;
    protected ActionBar actionBar;

    /** 127: database error, offer to send the log; 128: disk full. */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            if (msg.what == 127) {
                CrashReporter.showBugReportDialog(this, BaseActivity.this, String.valueOf(msg.obj));
            } else if (msg.what == 128) {
                new NoSpaceDialog().showNoSpaceError(BaseActivity.this, 128, false);
            }
        }
    };

    /** Callbacks given the new screen width in dp when the window width changes. */
    private final java.util.ArrayList<kotlin.jvm.functions.Function1<? super Integer, kotlin.Unit>> dimensionCallbacks = new java.util.ArrayList<>();
    private int lastWidthDp = -1;

    public BaseActivity() {
        super();
    }

    /** contentLayoutId: the layout set as content on create, 0 for none. */
    public BaseActivity(int contentLayoutId) {
        super(contentLayoutId);
    }

    /** Registers a callback that gets the new width in dp whenever the window width changes. */
    public void watchAdaptiveDimensions(kotlin.jvm.functions.Function1<? super Integer, kotlin.Unit> callback) {
        lastWidthDp = getResources().getConfiguration().screenWidthDp;
        dimensionCallbacks.add(callback);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.screenWidthDp != lastWidthDp) {
            lastWidthDp = newConfig.screenWidthDp;
            for (kotlin.jvm.functions.Function1<? super Integer, kotlin.Unit> callback : new java.util.ArrayList<>(dimensionCallbacks)) {
                callback.invoke(newConfig.screenWidthDp);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locale = LanguageUtils.setAppLocale(this, SettingsUtils.getLanguage(this));
        currentLocale = locale;
        languageIndex = LanguageUtils.getLanguageIndex(this);
        setTAG();
        setPageName();
        initPageName();
        getScreenName();
        setScreenName();
        initTitle();
        setADRequestList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        mOnButtonClicked = false;
        exitBase();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }

    // Told the answer to a storage (request 10001) or account (10002) permission request.
    public com.dralavia.periodcalendar.permission.PermissionCallback storageListener;
    public com.dralavia.periodcalendar.permission.PermissionCallback accountListener;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        com.dralavia.periodcalendar.permission.PermissionCallback listener =
                requestCode == 10001 ? storageListener : requestCode == 10002 ? accountListener : null;
        if (listener == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == android.content.pm.PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onGranted();
        } else {
            // No rationale to show after a denial means the user chose not to be asked again.
            boolean alwaysDeny = permissions.length > 0
                    && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
            listener.onDenied(alwaysDeny);
        }
    }

    /** Database failures go to the bug-report dialog (or the disk-full dialog) through the handler. */
    public void handleDatabaseException(Exception e) {
        if (e != null) {
            e.printStackTrace();
            CrashReporter.reportError(this, handler, e);
        }
    }

    // Page hooks that screens override.
    public void setTAG() {
    }

    public void setPageName() {
    }

    public void initPageName() {
    }

    public void getScreenName() {
    }

    /** Guards a tap: mOnButtonClicked stays set for half a second, so a second quick tap is ignored. */
    public void enableBtn() {
        mOnButtonClicked = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOnButtonClicked = false;
            }
        }, 500);
    }

    /** Sets screenName for the analytics events; screens override it. */
    public void setScreenName() {
    }

    /** Names the screen (screenName) for the analytics events; screens override it. */
    public void initTitle() {
    }

    public void findView() {
    }

    /** The screens look their views up as present (their layout holds them). */
    @Override
    @androidx.annotation.NonNull
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    public void initData() {
    }

    public void initView() {
    }

    public void setADRequestList() {
    }

    /** Finishes this screen when the app is being closed; true if it did. */
    protected boolean exitBase() {
        return false;
    }

    /** Finds the ad slot of the layout; no ad is loaded into it here. */
    protected void checkAd() {
        if (ad_layout == null) {
            View v = findViewById(R.id.ad_layout);
            if (v instanceof LinearLayout) {
                ad_layout = (LinearLayout) v;
            }
        }
    }

    protected void initAd() {
        checkAd();
    }

    // Called by the screens once their views are bound.
    protected void initActivity() {
        checkAd();
    }

    protected void initPage() {
        checkAd();
    }

    protected void initCommon() {
        checkAd();
    }

    protected void setupPage() {
        checkAd();
    }

    protected void onViewsReady() {
        checkAd();
    }

    protected void initOnlyPad() {
        checkAd();
    }

    // Called by the screens just before they leave for another page or close.
    protected void onExit() {
        mOnButtonClicked = false;
    }

    protected void leavePage() {
        onExit();
    }

    protected void beforeFinish() {
        onExit();
    }

    /** The cell of the day at position (days since 1 January 1970, see data.AppConfig), for the older day-note page. */
    public com.dralavia.periodcalendar.model.Cell getCell(int position, boolean predict) {
        return com.dralavia.periodcalendar.data.AppConfig.getCellAt(this, position, predict);
    }

    protected void beforeLeavePage() {
        onExit();
    }

    protected void onPageLeave() {
        onExit();
    }

    protected void onLeavePage() {
        onExit();
    }

    protected void setContentViewCustom(int layoutId) {
        setContentViewCustom(LayoutInflater.from(this).inflate(layoutId, null), false);
    }

    protected void setContentViewCustom(int layoutId, boolean isHome) {
        setContentViewCustom(LayoutInflater.from(this).inflate(layoutId, null), isHome);
    }

    protected void setContentViewCustom(View v) {
        setContentViewCustom(v, false);
    }

    protected void setContentViewCustom(View v, boolean isHome) {
        setContentView(v);
        checkAd();
    }

    protected ActionBar getActionBarHelper() {
        return getSupportActionBar();
    }

    protected void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    protected void initStatusBar() {
        updateStatusBar();
    }

    /** Records how far the start-up has come, for the ANR step log. */
    protected void updateProgress(int step) {
        com.dralavia.periodcalendar.utils.AnrStepStore.setAnrStep(this, step);
    }

    protected void updateStatusBar() {
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }
}
