/*
 * Runs the launch splash screen. onCreate records launch state in AppSettings2, reports stalls
 * left over from the previous launch, shows the layout and starts a background thread. That thread
 * loads settings, checks free internal storage and the database, and posts codes to messageHandler
 * so all UI work happens on the main thread. The handler updates the percentage text, shows a
 * low-storage or database-error dialog, or calls startMain when the checks pass or a 2-second
 * timeout fires first. startMain refreshes caches, drops an incompatible theme, picks the main,
 * security or PIN screen, and may log period-length mismatches after an upgrade.
 */
package com.dralavia.periodcalendar;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.analytics.EventTracker;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.config.AppSettings2;
import com.dralavia.periodcalendar.dialog.ErrorDialog;
import com.dralavia.periodcalendar.dialog.LowMemoryDialog;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.notification.NotificationScheduler;
import com.dralavia.periodcalendar.notification.PeriodCache;
import com.dralavia.periodcalendar.notification.PillCache;
import com.dralavia.periodcalendar.service.PendingServiceQueue;
import com.dralavia.periodcalendar.theme.ThemeHelper;
import com.dralavia.periodcalendar.time.CheckTimeService;
import com.dralavia.periodcalendar.utils.AdUtils;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import com.dralavia.periodcalendar.utils.AnrStepStore;
import com.dralavia.periodcalendar.utils.DeviceInfo;
import com.dralavia.periodcalendar.utils.LanguageUtils;
import com.dralavia.periodcalendar.utils.RequestCodes;
import com.dralavia.periodcalendar.utils.VersionChecker;

public class AdActivity extends Activity {

    private boolean started = false;
    private boolean navigated = false;
    /**
     * Set to the newest instance in onCreate and never cleared here.
     */
    public static AdActivity instance = null;
    /**
     * Last percentage shown; the timeout branch sends this value with its analytics event to show
     * how far startup got.
     */
    private int progress = 0;
    private TextView percentView;
    /**
     * Set in onDestroy so a late navigate or timeout message does not start the next screen from a
     * dead activity.
     */
    public boolean destroyed;
    /**
     * Written by loadUserSettings on the checks thread before code 1 is posted, and read by
     * startMain to decide on the mismatch logging.
     */
    private boolean upgradeNeeded = false;

    /**
     * Built during field initialization on the main thread, so messages posted from the checks
     * thread are handled on the UI thread. Codes: 0 progress, 1 checks passed, 2 low storage, 3
     * database error, 4 timeout. Codes 1 and 4 both check and set navigated, so whichever arrives
     * first launches and the other does nothing.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// update progress
                    updateProgress(msg.arg1);
                    break;

                case 1:// navigate
                    updateProgress(15);
                    if (!destroyed && !navigated) {
                        navigated = true;
                        startMain(getIntent());
                    }
                    break;
                // arg1 carries the free-space figure already truncated to an int by the checks
                // thread.
                case 2:
                    // 提示内存不足
                    new LowMemoryDialog()
                            .showLowMemoryDialog(
                                    AdActivity.this,
                                    msg.arg1 + "",
                                    RequestCodes.getInstance().code60000
                            );
                    break;

                case 3:
                    // 显示数据库异常对话框
                    ErrorDialog e3 = new ErrorDialog(AdActivity.this);
                    e3.show("splash 数据库检测");
                    break;
                case 4:
                    // 超时，进入主页面
                    if (!destroyed && !navigated) {
                        navigated = true;
                        // Lets later code see that the splash left through the timeout rather than
                        // after the checks finished.
                        AppSettings2.getInstance().splashTimedOut = true;
                        AnalyticsTracker.getInstance()
                                .trackEventWithTracker(AdActivity.this,
                                        "超时检测", "超时", progress + "", null);
                        updateProgress(33);
                        startMain(getIntent());
                    } else {
                        // Navigation already happened or the activity is gone; 34 only marks that
                        // the timeout arrived late.
                        updateProgress(34);
                    }

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // The AppSettings2 flags below are reset on every splash start so later screens see a
        // fresh cold launch.
        AppSettings2.getInstance().splashStartTime = System.currentTimeMillis();

        AppSettings2.getInstance().fromSplash = true;
        AppSettings2.getInstance().lastEventTime = -1;

        AppSettings2.getInstance().currentActivityName = getClass().getName();

        AppSettings2.getInstance().returnedFromBackground = false;
        AppSettings2.getInstance().resumeHandled = false;

        {
            // An exception at any step skips the rest of this block, shows an error dialog and
            // reports the cause.
            try {
                EventTracker.getInstance().logEvent(this, "open app");
                AppSettings2.getInstance().appOpened = true;
                AppSettings2.getInstance().coldStart = true;

                // Must run before runStartupChecks, which overwrites the step markers that this
                // call reads from the previous launch.
                reportAnrFlags();
                setContentView(R.layout.splash);
                LanguageUtils.applyLocale(this, AppSettings.getLanguage(this));
                runStartupChecks();

            } catch (Exception e) {
                ErrorDialog e4 = new ErrorDialog(this);
                e4.show("splash layout加载");
                ErrorReporter.getInstance().report(this, e);
            }
        }

        // Starts the time check once more than a day has passed since the last one. For example,
        // 25 hours is 90,000,000 ms, which exceeds 86,400,000 ms, so the service is queued under
        // id 3 and the check time is stamped.
        if (System.currentTimeMillis() - AppSettings.getLastTimeCheck(this) > AlarmManager.INTERVAL_DAY) {
            Intent intent2 = new Intent(this, CheckTimeService.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingServiceQueue.getInstance().enqueue(this, 3, intent2);
            AppSettings.setLastTimeCheck(this);
        }
    }

    /**
     * Runs on the main thread. The view is looked up once and cached. While finishing, only the
     * field is updated.
     */
    public void updateProgress(int progress) {
        this.progress = progress;
        if (!isFinishing()) {
            if (percentView == null) {
                percentView = (TextView) findViewById(R.id.procent);
            }
            if (percentView != null) {
                percentView.setText(progress + "%");
            }
        }
    }

    /**
     * Called from the checks thread; posting code 0 moves the text update onto the main thread.
     */
    public void sendProgress(int code) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.arg1 = code;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Runs on the main thread from the handler. Progress steps 25 to 32 mark how far the
     * preparation got. Settings data is initialized before the caches are refreshed and
     * notifications rescheduled.
     */
    private void startMain(Intent launchIntent) {
        updateProgress(25);
        AppSettings.initData(this);
        updateProgress(26);
        PeriodCache.getInstance().update(this, false);
        PillCache.getInstance().update(this, false);
        NotificationScheduler.getInstance().reschedule(this);
        updateProgress(30);
        // 清除无效的主题
        clearInvalidPassword();
        // 构建启动Activity
        Intent mLaunch = buildLaunchIntent(launchIntent);
        // If startActivity throws a NullPointerException, a plain MainActivity intent with
        // open_app is started instead, and the exception is reported.
        try {
            startActivity(mLaunch);
        } catch (NullPointerException e) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("open_app", true);
            startActivity(intent);
            ErrorReporter.getInstance().report(this, e);
        }
        updateProgress(32);

        // The check runs on its own thread after the next screen is started. It compares stored
        // lengths of the first entry in AppSettings.periods with freshly computed ones and skips
        // pregnancy records.
        if (upgradeNeeded) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (AppSettings.periods != null && AppSettings.periods.size() > 0) {
                        PeriodCompat period = AppSettings.periods.get(0);
                        if (!period.isPregnancy()) {
                            int defaultLength = period.getPeriod_length();
                            int actualLength = AppSettings.DateUtils.calcCycleLength(AdActivity.this, period);
                            // 算出的周期长度 与 数据库中的不一致
                            if (actualLength != defaultLength) {
                                AnalyticsTracker.getInstance().trackEventWithTracker(AdActivity.this, "升级问题", "周期长度不一致", "#" + actualLength + "#" + buildCycleHistory() + ":" + defaultLength + "#" + AppSettings.getCycleSetting(AdActivity.this), null);
                            }
                            int safeDay = period.getMensesLength(true);
                            int cycle = AppSettings.DateUtils.calcPeriodLength(AdActivity.this);
                            // Compared only when getMensesLength(true) is negative, using its
                            // absolute value. For example, -5 with a computed 6 is logged, and -5
                            // with a computed 5 is not.
                            if (safeDay < 0) {
                                if (cycle != Math.abs(safeDay)) {
                                    AnalyticsTracker.getInstance().trackEventWithTracker(AdActivity.this, "升级问题", "经期长度不一致", "#" + cycle + "#" + buildCycleHistory() + ":" + safeDay + "#" + AppSettings.getPeriodSetting(AdActivity.this), null);
                                }
                            }
                        }
                    }

                }
            }).start();
        }
    }

    /**
     * Posts the timeout first, then writes a step marker before each check that could hang (1001
     * storage, 1002 database, 1005 done). If the process dies mid-check, the next launch's
     * reportAnrFlags finds the marker.
     */
    private void runStartupChecks() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 设置2s超时，超时之后直接进主页
                messageHandler.sendEmptyMessageDelayed(4, 2000);
                sendProgress(2);
                loadUserSettings();
                sendProgress(3);

                // Holds the steps recorded as hung on earlier launches; if it holds "1001", the
                // storage check is skipped for good.
                String ts = AnrStepStore.getAlreadyAnrStep(AdActivity.this);

                try {
                    if (!ts.contains("1001")) {
                        //1001已检测过，不再检测
                        sendProgress(5);
                        AnrStepStore.setAnrStep(AdActivity.this, 1001);
                        //检测内部存储空间
                        float m = new DeviceInfo().getAvailableInternalSize();

                        // Below 10, startup stops here. The timeout is removed and navigated is
                        // set so neither code 1 nor code 4 launches, and the low-storage dialog is
                        // shown instead.
                        if (m < 10) {
                            // 空间不足，停止启动，提示清理内存
                            messageHandler.removeMessages(4);
                            navigated = true;

                            //1005表示异常点检测完毕
                            AnrStepStore.setAnrStep(AdActivity.this, 1005);
                            // 内存不足
                            Message msgLowMemory = Message.obtain();
                            msgLowMemory.what = 2;
                            // The cast drops the fraction, e.g. 9.7 becomes 9.
                            msgLowMemory.arg1 = (int) m;
                            messageHandler
                                    .sendMessage(msgLowMemory);

                            AnalyticsTracker
                                    .getInstance()
                                    .trackEventWithTracker(
                                            AdActivity.this,
                                            "内部空间检测", "splash检测点", m + "", null);
                            return;
                        }
                    }


                } catch (VerifyError e1) {
                    ErrorReporter.getInstance().report(AdActivity.this, e1);
                }
                // 检测数据库读写错误，检测到跳转错误提醒页面
                sendProgress(10);

                //1002表示开始检测数据库
                AnrStepStore.setAnrStep(AdActivity.this, 1002);

                try {
                    // A false result blocks startup with the error dialog and the same timeout
                    // removal. An exception is reported and startup continues as if the check
                    // passed.
                    if (!AppSettings.NoteDao.checkDatabase(AdActivity.this)) { // 检测到数据库异常，阻止app启动
                        //1005表示异常点检测完毕
                        AnrStepStore.setAnrStep(AdActivity.this, 1005);


                        messageHandler.removeMessages(4);
                        navigated = true;
                        messageHandler.sendEmptyMessage(3);

                        AnalyticsTracker
                                .getInstance()
                                .trackEventWithTracker(
                                        AdActivity.this,
                                        "数据库异常",
                                        "首页检测",
                                        "Splash页面", null);

                        return;
                    }
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(AdActivity.this, e);
                }
                //1005表示异常点检测完毕
                AnrStepStore.setAnrStep(AdActivity.this, 1005);


                // 准备主页面
                sendProgress(12);
                // Removing the timeout before posting code 1 stops a second navigate attempt.
                // navigated would also block it.
                messageHandler.removeMessages(4);
                messageHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * 清除无效的主题
     */
    private void clearInvalidPassword() {
        // 当主题非空
        String pkg = ThemeHelper.getThemePackageName(this);
        if (!pkg.equals("")) {
            // 获取内建版本号
            int builtInCode = ThemeHelper.getBuiltInSkinVersion(pkg);
            // 获取当前版本号
            int themeCode = ThemeHelper.getThemeVersionCode(this, pkg);
            boolean match = false;
            if (builtInCode == themeCode) {
                // 内建版本号和当前版本号一致，主题有效
                match = true;
            } else {
                // 获取支持版本号
                int[] supported = ThemeHelper.getSupportedVersionCodes(this, pkg);
                if (supported != null) {
                    int appCode = ThemeHelper.getAppVersionCode(this);
                    for (int i = 0; i < supported.length; i++) {
                        if (appCode == supported[i]) {
                            // 主题支持当前版本，主题有效
                            match = true;
                            break;
                        }
                    }
                }
            }
            if (!match) {
                // 清空无效主题
                ThemeHelper.setThemePackageName(this, "");
            }
        }
    }

    /**
     * 构建启动Activity
     *
     * @param i 传入的Intent
     */
    private Intent buildLaunchIntent(Intent i) {
        Intent mLaunch = null;
        String d = AppSettings.getLockPassword(this);
        if (d.equals("")) {
            UserCompat user = AppSettings.NoteDao.getUser(this, AppSettings
                    .getUid(this));
            if (user != null && user.getPassword() != null) {
                if (!user.getPassword().equals("")) {
                    // 密码非空
                    if (user.getLockType() == 0) {
                        // 跳转到安全验证界面
                        mLaunch = new Intent(this, SecurityActivity.class);
                    } else {
                        if (App.unlocked) {
                            // 跳转到主界面
                            mLaunch = null;
                        } else {
                            // 跳转到解锁界面
                            mLaunch = new Intent(this, PinActivity.class);
                        }
                    }
                } else {
                    // 密码为空
                    AppSettings.setLockPassword(this, "520a59ec3828964445c921cb");
                    AppSettings.setLockType(this, 0);
                    mLaunch = null;
                }
            }
        } else {
            if (!d.equals("520a59ec3828964445c921cb")) {
                int isNotLogined = AppSettings.getLockType(this);
                if (isNotLogined == 0) {
                    // 跳转到安全验证界面
                    mLaunch = new Intent(this, SecurityActivity.class);
                } else {
                    if (App.unlocked) {
                        // 跳转到主界面
                        mLaunch = null;
                    } else {
                        // 跳转到解锁界面
                        mLaunch = new Intent(this, PinActivity.class);
                    }
                }
            } else {
                mLaunch = null;
            }
        }
        // Any null choice falls back to MainActivity, with showRate and open_app set.
        if (mLaunch == null) {
            mLaunch = new Intent(this, MainActivity.class);
            mLaunch.putExtra("showRate", true);
            mLaunch.putExtra("open_app", true);
        }
        // Notification extras are forwarded to whichever screen was chosen. Type 20000000 also
        // copies id, model and date; the date defaults to the current time when absent.
        boolean notification = i.getBooleanExtra("notification", false);
        if (notification) {
            mLaunch.putExtra("notification", notification);
            int type = i.getIntExtra("notification_type", 0);
            mLaunch.putExtra("notification_type", type);
            switch (type) {
                case 1:
                    AnalyticsTracker.getInstance().trackEventWithSettings(AdActivity.this, "通知", "点击", "经期开始", null);
                    break;
                case 2:
                    AnalyticsTracker.getInstance().trackEventWithSettings(AdActivity.this, "通知", "点击", "受孕期", null);
                    break;
                case 4:
                    AnalyticsTracker.getInstance().trackEventWithSettings(AdActivity.this, "通知", "点击", "排卵日", null);
                    break;
                case 64:
                    AnalyticsTracker.getInstance().trackEventWithSettings(AdActivity.this, "通知", "点击", "经期未输入", null);
                    break;
                case 20000000:
                    AnalyticsTracker.getInstance().trackEventWithSettings(AdActivity.this, "通知", "点击", "药物提醒", null);
                    mLaunch.putExtra("notification_id", i.getIntExtra("notification_id", 0));
                    mLaunch.putExtra("notification_pill_model", i.getIntExtra("notification_pill_model", 0));
                    mLaunch.putExtra("notification_date", i.getLongExtra("notification_date", System.currentTimeMillis()));
                default:
                    break;
            }

        }
        return mLaunch;
    }

    /**
     * 加载用户设置
     *
     */
    private void loadUserSettings() {
        {
            // 加载评分
            int showRate = AppSettings.getRateCount(this);
            if (showRate > 0 && showRate < 6) {
                showRate++;
                AppSettings.setRateCount(this, showRate);
            }
        }
        {   // 是否是新用户
            boolean hasKey = AppSettings.getPreferences(this).contains("is_new_user");
            if (!hasKey) {
                AppSettings2.getInstance().newUser = true;
            } else {
                AppSettings2.getInstance().newUser = false;
            }
        }

        {
            // 检测版本升级
            VersionChecker vc = new VersionChecker();
            // Runs on the checks thread. When an upgrade is detected, the stored upgrade flag is
            // cleared.
            upgradeNeeded = vc.checkVersionUpdate(this);
            if (upgradeNeeded) {
                AppSettings.setUpgradeFlag(this, false);
            }
        }


    }


    /**
     * Reads three persisted step markers. A marker still at a mid-check value means the previous
     * launch stopped during that step. Each hit is recorded for analytics, and the marker is moved
     * to a resting value (1005, 1002 or 1004) so it is reported once. An app-step hit is also
     * added to the hung-steps list that runStartupChecks consults. The two ad-init hits also save
     * error code 2 through AdUtils.
     */
    private void reportAnrFlags() {

        AppSettings.onAppLaunch(this);

        int note = AnrStepStore.getAnrStep(this);
        // 应用上次启动过程没有启动成功
        if (note == 1001 || note == 1002) {
            AnrStepStore.addAlreadyAnrStep(this, note + "");
            AnalyticsTracker
                    .getInstance()
                    .trackEventWithTracker(this, "ANR",
                            "CHECK_ANR", note + "", null);
            AnrStepStore.setAnrStep(this, 1005);
            // 1001表示检测内存时发生ANR，1002表示检测数据库时发生ANR
            //返回了故障点 才打点
            EventTracker.getInstance().logEvent(this, note + "");
        }

        int note2 = AnrStepStore.getInitAdStep(this);
        if (note2 == 1001) {
            // AdMob 出现了ANR
            AdUtils.saveAdErrorCode(this, 2);
            AnalyticsTracker
                    .getInstance()
                    .trackEventWithTracker(this, "ANR",
                            "ADMOB_ANR", note2 + "", null);
            // 获取一次AnrNote值后，就设置AnrNote为1002,下次启动再判断是否有ANR
            AnrStepStore.setInitAdStep(this, 1002);

            //返回了故障点 才打点
            EventTracker.getInstance().logEvent(this, note2 + "");
        }

        int note3 = AnrStepStore.getInitFanAdStep(this);
        if (note3 == 1001 || note3 == 1003) {
            // Facebook Audience Network 出现了ANR
            AdUtils.saveFanAdErrorCode(this, 2);
            AnalyticsTracker
                    .getInstance()
                    .trackEventWithTracker(this, "ANR",
                            "FAN_ANR", note3 + "", null);
            // 获取一次AnrNote值后，就设置AnrNote为1004,下次启动再判断是否有ANR
            AnrStepStore.setInitFanAdStep(this, 1004);
            //返回了故障点 才打点
            EventTracker.getInstance().logEvent(this, note3 + "");
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Caps at the first 12 entries of AppSettings.periods. It returns the start date of the
     * highest used index, then each period length from that index down to 0, comma-separated. For
     * example, lengths 28, 30, 29 at indexes 0 to 2 give "<date of index 2>,29,30,28". Any
     * exception returns an empty string.
     */
    private String buildCycleHistory() {
        String res = "";
        try {

            StringBuffer historyBuffer = new StringBuffer();
            if (AppSettings.periods != null) {
                int size = AppSettings.periods.size() > 12 ? 12 : AppSettings.periods.size();
                if (size > 0) {
                    historyBuffer.append(AppSettings.DateUtils.formatDate(AppSettings.periods.get(size - 1).getMenses_start()));
                }
                for (int i = size - 1; i >= 0; i--) {
                    historyBuffer.append(",");
                    historyBuffer.append(AppSettings.periods.get(i).getPeriod_length());
                }
            }
            res = res + historyBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
