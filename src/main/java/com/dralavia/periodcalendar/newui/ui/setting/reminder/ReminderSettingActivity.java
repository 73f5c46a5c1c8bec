/*
 * Builds the reminder settings screen and keeps it in step with the system notification
 * permission. refreshReminderList gathers several inputs and turns them into an ordered list of
 * HashMap rows that ReminderAdapter renders. The inputs are pills from the pill DAO, day
 * countdowns from the dashboard JSON, the reminder bit mask, partner switches and the logging
 * preferences. When notifications are off, openReminderSetting remembers the requested reminder
 * and sends the user to the system notification page with a request code. onActivityResult then
 * logs the outcome for that code and, if permission is now granted, reopens the remembered target.
 * The ad loader lives only between onResume and onPause.
 */
package com.dralavia.periodcalendar.newui.ui.setting.reminder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.newui.ui.entry.water.WaterReminderActivity;
import com.dralavia.periodcalendar.pill.FrequencyModel;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillBirthControl;
import com.dralavia.periodcalendar.pill.PillCommon;
import com.dralavia.periodcalendar.pill.PillIUD;
import com.dralavia.periodcalendar.pill.PillInjection;
import com.dralavia.periodcalendar.pill.PillPatch;
import com.dralavia.periodcalendar.pill.PillVRing;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.AdaptiveLayoutHelper;
import unnamed.DialogClickListener;
import unnamed.ReminderActivityListener;
import unnamed.ReminderItemListener;
import com.dralavia.periodcalendar.databinding.ActivityReminderSettingBinding;
import unnamed.Analytics2;
import unnamed.LanguageUtil;
import unnamed.AdAnalytics;
import unnamed.AdPrefs;
import unnamed.AdManager;
import unnamed.ErrorLogger;
import unnamed.KotlinIntrinsics;
import unnamed.MapBuilder;
import unnamed.PluralText;
import unnamed.SyncPrefs;
import unnamed.AppConfig;
import unnamed.AdLoader;
import unnamed.CollectionUtils;
import unnamed.AppContext;
import unnamed.StringBuilderUtil;
import unnamed.PillNoteHelper;
import unnamed.PillItemListener;
import unnamed.PartnerTitleHelper;
import unnamed.PermissionHelper;
import unnamed.BaseActivity2;
import unnamed.PermissionCallback;
import unnamed.LoadingDialog;
import unnamed.AppContext2;
import unnamed.CoroutineScopeFactory;
import unnamed.ReminderAdapter;
import unnamed.CycleCalculator;
import unnamed.StatisticsUtil;
import unnamed.StringJoinUtil;
import unnamed.EventTracker;
import unnamed.DialogUtil;
import unnamed.PillComparator;
import unnamed.PartnerSwitchHelper;
import unnamed.DateFormatter;
import unnamed.PartnerFeature;
import unnamed.PartnerItemListener;

/**
 * Every screen change goes through refreshReminderList, which rebuilds the whole row list. The
 * lifecycle callbacks, result callbacks and permission callbacks call it again so each switch
 * reflects the current permission state.
 */
public class ReminderSettingActivity extends BaseActivity2 {

    /**
     * Request code for CycleReminderSettingActivity. onActivityResult rebuilds the list when that
     * screen returns RESULT_OK under this code, and the permission logging block skips code
     * 0.
     */
    public static final int DEFAULT_CODE = 0;
    public ReminderAdapter adapter;
    public AdLoader adLoader;
    /**
     * Bit mask from LanguageUtil.getReminderFlags, refreshed on every rebuild. Bits 1, 2, 4 and 64
     * decide the checked state of four rows. The same values are the type codes
     * openReminderSetting accepts.
     */
    public int permissionFlags;
    /**
     * Visible pills after filtering and sorting. It is rebuilt from scratch on every refresh, and
     * its size drives the edit button, the add row shape and the last-row background.
     */
    public ArrayList pillList;
    public AdaptiveLayoutHelper layoutHelper;
    public ActivityReminderSettingBinding binding;
    /**
     * Cycle cell for today; its note is passed into each pill's reminder text.
     */
    public Cell cell;
    public LoadingDialog loadingDialog;
    /**
     * Type remembered while the user is sent to grant notification permission; -1 means nothing is
     * pending. onActivityResult reopens it only when it is greater than zero.
     */
    public int pendingType = -1;
    /**
     * Default source label, replaced in onCreate by the intent extra when one is present.
     */
    public String funnelSource = "setreminder";
    /**
     * Pill and flag read by onActivityResult for request code 3. When permission is granted they
     * reopen the pill reminder; when it is still denied and the flag is set, they bump a per-type
     * counter.
     */
    public Pill pendingPill = null;
    public boolean pendingShowFlag = false;
    /**
     * Snapshot of the previous pill list used for change detection. Set by the first load, then
     * replaced whenever the fresh list differs.
     */
    public ArrayList lastPillList;

    @Override
    public final void initData() {
        // The list is built in onCreate (refreshReminderList); nothing to load here.
    }

    @Override
    public final void closePage() {
        finish();
    }

    /**
     * Guards against loading an ad into a finishing or destroyed activity. It also covers the time
     * after onPause, when adLoader has been set to null.
     */
    @Override
    public final void refreshAdView() {
        if (!isFinishing() && !isDestroyed() && adLoader != null) {
            adLoader.load();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Permission state is read once, after returning from the system page, and reused for
        // every event prefix below.
        boolean disabled = CoroutineScopeFactory.isNotificationDisabled(this);
        // Request code 0 is the return from CycleReminderSettingActivity, not from a permission
        // page, so it is left out of the day-based permission logging.
        if (!disabled && requestCode != 0) {
            Analytics2.getInstance();
            Analytics2.logEvent(this, "notification_permission", (disabled ? "notallow_" : "allow_") + DateFormatter.getDayLabel(this), "");
            if (DateFormatter.isNewUser(this) && DateFormatter.isFirstDay(this) && DateFormatter.isFirstRequest(this)) {
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", (disabled ? "notallow_" : "allow_") + "newuserday1", "");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", (disabled ? "notallow_" : "allow_") + "aos13newuserday1", "");
                }
            }
        }

        // One tagged event per source screen; codes 1 to 10 match the ones
        // openNotificationSettings logs as "show_" events, so show and result counts can be
        // paired.
        switch (requestCode) {
            case 1:
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", (disabled ? "notallow_" : "allow_") + "start", "");
                break;
            case 2:
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", (disabled ? "notallow_" : "allow_") + "water", "");
                break;
            case 3:
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", (disabled ? "notallow_" : "allow_") + "medicine", "");
                break;
            case 4:
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", (disabled ? "notallow_" : "allow_") + "fertility", "");
                break;
            case 5:
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", (disabled ? "notallow_" : "allow_") + "ovulation", "");
                break;
            case 6:
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", (disabled ? "notallow_" : "allow_") + "end", "");
                break;
            case 7:
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", (disabled ? "notallow_" : "allow_") + "input", "");
                break;
            case 8:
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", (disabled ? "notallow_" : "allow_") + "daily", "");
                break;
            case 9:
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", (disabled ? "notallow_" : "allow_") + "cyclephase", "");
                // Code 9 also records that the cycle phase permission prompt has been shown, the
                // same flag openNotificationSettings sets.
                LanguageUtil.setCyclePhasePermissionShown(this, true);
                break;
            case 10:
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", (disabled ? "notallow_" : "allow_") + "reminder", "");
                break;
            default:
                break;
        }

        // A grant is recorded only for new users. The next check can still fire for a user whose
        // grant was recorded on an earlier visit, as long as it is their first day.
        if (!disabled && DateFormatter.isNewUser(this)) {
            AdPrefs.recordPermissionGranted(this);
        }

        if (AdPrefs.hasGrantedPermission(this) && DateFormatter.isFirstDay(this)) {
            PluralText.logCoreEvent(this, "notification1", "core_event");
        }

        if (!CoroutineScopeFactory.isNotificationDisabled(this)) {
            // These codes are the ones openReminderSetting maps its cycle types to. For example,
            // type 2 is sent with code 4; once granted, the list is rebuilt and
            // openReminderSetting(2) now finds notifications on and opens
            // CycleReminderSettingActivity with model 2.
            if (requestCode == 1 || requestCode == 4 || requestCode == 5 || requestCode == 6 || requestCode == 7 || requestCode == 8) {
                refreshReminderList();
                if (pendingType > 0) {
                    openReminderSetting(pendingType);
                }
                logReminderAuthorization(requestCode);
                Analytics2.getInstance();
                Analytics2.logAction(this, "reminder_disablepop", "click_reminder pop_success");
            } else if (requestCode == 3) {
                refreshReminderList();
                if (pendingPill != null) {
                    AdManager.openPillReminder(this, pendingPill, pendingShowFlag, 0);
                }
                logReminderAuthorization(requestCode);
                Analytics2.getInstance();
                Analytics2.logAction(this, "reminder_disablepop", "click_reminder pop_success");
            } else if (requestCode == 2) {
                refreshReminderList();
                WaterReminderActivity.openForResult(this);
                logReminderAuthorization(requestCode);
                Analytics2.getInstance();
                Analytics2.logAction(this, "reminder_disablepop", "click_reminder pop_success");
            } else if (requestCode == 10) {
                logReminderAuthorization(requestCode);
                Analytics2.getInstance();
                Analytics2.logAction(this, "reminder_disablepop", "click_reminder pop_success");
            }
        } else if (requestCode == 3 && pendingPill != null && pendingShowFlag) {
            // Count how often each contraceptive type was left without notification permission
            switch (pendingPill.getPillType()) {
                case 3:
                    AppContext2.setBirthControlCount(AppContext2.getBirthControlCount(this) + 1, this);
                    break;
                case 5:
                    AppContext2.setVRingCount(AppContext2.getVRingCount(this) + 1, this);
                    break;
                case 7:
                    AppContext2.setPatchCount(AppContext2.getPatchCount(this) + 1, this);
                    break;
                case 9:
                    AppContext2.setInjectionCount(AppContext2.getInjectionCount(this) + 1, this);
                    break;
                case 11:
                    AppContext2.setIUDCount(AppContext2.getIUDCount(this) + 1, this);
                    break;
                case 13:
                    AppContext2.setCommonPillCount(AppContext2.getCommonPillCount(this) + 1, this);
            }

        }

        // RESULT_OK from the cycle reminder editor means a setting changed, so the rows are
        // rebuilt.
        if (resultCode == Activity.RESULT_OK && requestCode == DEFAULT_CODE) {
            refreshReminderList();
        }
    }

    @Override
    public final void setTAG() {
        TAG = "ReminderSettingActivity";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The funnel source comes from the launching intent. start() always supplies it, and any
        // launch without it falls back to the default.
        funnelSource = getIntent().getStringExtra("pill_funnel_source");
        if (funnelSource == null) {
            funnelSource = "setreminder";
        }

        // Restores the auto-show flag after recreation; onSaveInstanceState writes the same key.
        if (savedInstanceState != null && savedInstanceState.containsKey("isAutoShowOpenNotificationPermission")) {
            AppConfig.getInstance().autoShowNotificationPermission = savedInstanceState.getBoolean("isAutoShowOpenNotificationPermission");
        }

        Analytics2.getInstance();
        Analytics2.logEvent(this, "setting_reminder", "show", "");
        // The source is stored in the shared StatisticsUtil field and tracked in the same
        // statement.
        StatisticsUtil.trackFunnelSource(StatisticsUtil.funnelSource = funnelSource);
        dontLoadBannerAd = true;
        binding = ActivityReminderSettingBinding.inflate(getLayoutInflater());
        // The layout must be inflated and set before refreshReminderList runs, because that method
        // toggles binding.editButton and attaches the adapter to binding.recyclerView.
        setContentViewCustom(binding.root, true);
        layoutHelper = new AdaptiveLayoutHelper(binding.root, callback -> {
            watchAdaptiveDimensions(callback);
            return kotlin.Unit.INSTANCE;
        });
        binding.backButton.setOnClickListener(new ReminderItemListener(this, 12));
        binding.editButton.setOnClickListener(new ReminderItemListener(this, 13));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.recyclerView.setItemAnimator(null);
        refreshReminderList();
        watchAdaptiveDimensions(new ReminderActivityListener(this, 0));

        // The loading dialog is kept in a field so the permission callback can reach it; nothing
        // is requested when PermissionHelper says not to.
        if (PermissionHelper.isPending(this)) {
            loadingDialog = LoadingDialog.create(this, getString(R.string.loding));
                PermissionHelper.whenReady(this, new PermissionCallback(this, 14));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Pages opened without a result (the partner notification switches) change rows too.
        refreshReminderList();
        // onPause closes and clears the loader, so each resume creates a fresh one.
        if (adLoader == null) {
            adLoader = new AdLoader(this, new ReminderActivityListener(this, 1));
        }

        if (adLoader != null) {
            adLoader.load();
        }
    }

    @Override
    public final void onDestroy() {
        // Repeats the onPause cleanup in case the loader is still held when the activity is
        // destroyed.
        if (adLoader != null) {
            adLoader.close();
            adLoader = null;
        }

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Closing here means ads load only while the screen is in the foreground; refreshAdView
        // does nothing until the next onResume.
        if (adLoader != null) {
            adLoader.close();
            adLoader = null;
        }

        super.onPause();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saved before super so the flag survives process or configuration recreation and is read
        // back in onCreate.
        outState.putBoolean("isAutoShowOpenNotificationPermission", AppConfig.getInstance().autoShowNotificationPermission);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled here; every code still reaches super afterwards.
        if (requestCode == 100) {
            // The list is rebuilt before the permission state is read, so switches already reflect
            // the new grant when the events are logged.
            refreshReminderList();
            boolean disabled = CoroutineScopeFactory.isNotificationDisabled(this);
            Analytics2.getInstance();
            Analytics2.logEvent(this, "notification_permission", (disabled ? "notallow_" : "allow_") + DateFormatter.getDayLabel(this), "");
            Analytics2.getInstance();
            Analytics2.logEvent(this, "notification_permission", (disabled ? "notallow_" : "allow_") + "reminder", "");
            if (!disabled && DateFormatter.isNewUser(this) && DateFormatter.isFirstDay(this) && DateFormatter.isFirstRequest(this)) {
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", (disabled ? "notallow_" : "allow_") + "newuserday1", "");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", (disabled ? "notallow_" : "allow_") + "aos13newuserday1", "");
                }
            }

            if (!disabled && DateFormatter.isNewUser(this)) {
                AdPrefs.recordPermissionGranted(this);
            }

            if (AdPrefs.hasGrantedPermission(this) && DateFormatter.isFirstDay(this)) {
                PluralText.logCoreEvent(this, "notification1", "core_event");
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Rebuilds every row from current storage and permission state, then hands the list to the
     * adapter. Rows are maps keyed by type, bg, title, detail, checked, check_listener and
     * listener. Order is spacer, cycle header and four cycle rows, medicine header, add row and
     * pill rows, optional partner section, logging rows, general reminder row and a closing type 4
     * row.
     */
    public final void refreshReminderList() {
        permissionFlags = LanguageUtil.getReminderFlags(this);
        // The DAO result is copied and pillList starts empty, so filtering builds a new list each
        // time.
        ArrayList allPillList = AppContext2.pillDao.getPills(this, LanguageUtil.getUserId(this));
        ArrayList tmplist = new ArrayList(allPillList);
        pillList = new ArrayList();
        CycleCalculator calculator = AppContext2.cycleCalculator;
        long new_day = CycleCalculator.today();
        cell = calculator.getCell(this, AppContext2.database, new_day);

        int i;
        Pill p;
        for (i = 0; i < tmplist.size(); ++i) {
            p = (Pill) tmplist.get(i);
            // Pills with a negative id are dropped; category 1 pills are kept only while
            // contraception is shown.
            if (p.getId() >= 0L && (p.getClassify() != 1 || LanguageUtil.isContraceptionShown(this))) {
                // The reminder text is stored on the pill itself and later becomes the detail line
                // of category 1 rows.
                p.setStatusText(PillNoteHelper.buildNote(this, p, cell.getNote(), new_day));
                pillList.add(p);
            }
        }

        Collections.sort(pillList, new PillComparator(this, 14));
        // The first load only stores the list. A longer new list counts as an
        // addition. Any other difference counts as a change, including deletions and same-size
        // edits: 2 pills after 3 logs "medicine" as changed, while 3 after 2 logs an addition.
        if (lastPillList == null) {
            lastPillList = new ArrayList(pillList);
        } else if (!DateFormatter.sameItems(lastPillList, pillList)) {
            boolean addOrDelete = pillList.size() > lastPillList.size();
            lastPillList = new ArrayList();
            lastPillList.addAll(pillList);
            if (addOrDelete) {
                Analytics.onReminderAdded();
            } else {
                Analytics.onReminderChanged("medicine");
            }
        }

        // -1 means unknown; if the dashboard JSON is missing a key or fails to parse, the value
        // stays -1 and the row shows its default detail.
        int nextPeriodDays = -1;
        int nextFertileDays = -1;
        int nextOvulationDays = -1;

        try {
            String dashboardJson = AppContext.getInstance().getDashboardJson(this);
            JSONObject jsonObject = new JSONObject(dashboardJson);
            nextPeriodDays = jsonObject.optInt("next_period_days", -1);
            nextOvulationDays = jsonObject.optInt("next_ovulation_days", -1);
            nextFertileDays = jsonObject.optInt("next_fertile_days", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList mapList = new ArrayList();
        String dayText;
        HashMap<String, Object> dayMap;
        HashMap<String, Object> spaceMap;
        // Row type 5 appears once, as the first row.
        spaceMap = new HashMap();
        spaceMap.put("type", 5);
        mapList.add(spaceMap);
        dayMap = new HashMap();
        dayMap.put("type", 1);
        dayMap.put("title", this.getString(R.string.reminder_group_cycle));
        mapList.add(dayMap);
        HashMap<String, Object> cycleRemindMap = new HashMap();
        cycleRemindMap.put("type", 2);
        // Backgrounds encode position in a card group: top drawable for the first row, bottom
        // drawable for the last, plain card color for rows in between.
        int bg = R.drawable.shape_bg_reminder_setting_top;
        cycleRemindMap.put("bg", bg);
        cycleRemindMap.put("title", this.getString(R.string.start_reminder_title));
        AdAnalytics.getInstance();
        // A cycle row is checked only when notifications are allowed and its bit is set, so
        // revoking permission turns every switch off without touching the stored flags.
        if (!CoroutineScopeFactory.isNotificationDisabled(this) && (permissionFlags & 1) == 1) {
            cycleRemindMap.put("checked", Boolean.TRUE);
            // Countdown 0 shows the fixed today text; a positive count shows a day phrase; a
            // negative count falls back to the unchecked detail.
            if (nextPeriodDays == 0) {
                cycleRemindMap.put("detail", this.getString(R.string.reminder_period_label) + " - " + this.getString(R.string.reminder_today));
            } else if (nextPeriodDays > 0) {
                // pickDayRes picks one of three resources for the count. If that string has a %s
                // slot, the number is formatted into it. Otherwise the number and a space are put
                // in front, so 5 days gives "5 " plus the lowercased resource text.
                if (this.getString(PluralText.pickDayRes(this, nextPeriodDays, R.string.days_left_one, R.string.days_left_many, R.string.days_left_other)).contains("%s")) {
                    dayText = this.getString(PluralText.pickDayRes(this, nextPeriodDays, R.string.days_left_one, R.string.days_left_many, R.string.days_left_other), String.valueOf(nextPeriodDays)).toLowerCase();
                } else {
                    dayText = StringBuilderUtil.numberBuilder(nextPeriodDays, " ")
                            .append(this.getString(PluralText.pickDayRes(this, nextPeriodDays, R.string.days_left_one, R.string.days_left_many, R.string.days_left_other)).toLowerCase())
                            .toString();
                }

                cycleRemindMap.put("detail", this.getString(R.string.reminder_period_label) + " - " + dayText);
            } else {
                cycleRemindMap.put("detail", this.getString(R.string.period_reminder_off_detail));
            }
        } else {
            cycleRemindMap.put("checked", Boolean.FALSE);
            cycleRemindMap.put("detail", this.getString(R.string.period_reminder_off_detail));
        }

        // Each row carries two ReminderItemListener instances with distinct case numbers, one
        // under check_listener and one under listener.
        cycleRemindMap.put("check_listener", new ReminderItemListener(this, 14));
        cycleRemindMap.put("listener", new ReminderItemListener(this, 15));
        mapList.add(cycleRemindMap);
        HashMap<String, Object> waterRemindMap = new HashMap();
        waterRemindMap.put("type", 2);
        bg = R.color.card_background_44;
        waterRemindMap.put("bg", bg);
        waterRemindMap.put("title", this.getString(R.string.end_reminder_title));
        waterRemindMap.put("detail", this.getString(R.string.end_reminder_detail));
        AdAnalytics.getInstance();
        // The period end reminder (the title openReminderSetting gives type 32) uses its own stored
        // switch instead of a bit in permissionFlags.
        waterRemindMap.put("checked", !CoroutineScopeFactory.isNotificationDisabled(this) && LanguageUtil.getEndReminderSwitch(this));
        waterRemindMap.put("check_listener", new ReminderItemListener(this, 16));
        waterRemindMap.put("listener", new ReminderItemListener(this, 17));
        mapList.add(waterRemindMap);
        HashMap<String, Object> phaseRemindMap = new HashMap();
        phaseRemindMap.put("type", 2);
        bg = R.color.card_background_44;
        phaseRemindMap.put("bg", bg);
        phaseRemindMap.put("title", this.getString(R.string.phase_reminder_title));
        phaseRemindMap.put("detail", this.getString(R.string.phase_reminder_detail));
        AdAnalytics.getInstance();
        // Bit 64 drives this row.
        phaseRemindMap.put("checked", !CoroutineScopeFactory.isNotificationDisabled(this) && (permissionFlags & 64) == 64);
        phaseRemindMap.put("check_listener", new ReminderItemListener(this, 18));
        phaseRemindMap.put("listener", new ReminderItemListener(this, 0));
        mapList.add(phaseRemindMap);
        HashMap<String, Object> fertileRemindMap = new HashMap();
        fertileRemindMap.put("type", 2);
        bg = R.color.card_background_44;
        fertileRemindMap.put("bg", bg);
        fertileRemindMap.put("title", this.getString(R.string.fertility_reminder_title));
        AdAnalytics.getInstance();
        // Bit 2 drives this row, using the same countdown logic as the cycle row with
        // nextFertileDays.
        if (!CoroutineScopeFactory.isNotificationDisabled(this) && (permissionFlags & 2) == 2) {
            fertileRemindMap.put("checked", Boolean.TRUE);
            if (nextFertileDays == 0) {
                fertileRemindMap.put("detail", this.getString(R.string.reminder_fertile_label) + " - " + this.getString(R.string.reminder_today));
            } else if (nextFertileDays > 0) {
                if (this.getString(PluralText.pickDayRes(this, nextFertileDays, R.string.days_left_one, R.string.days_left_many, R.string.days_left_other)).contains("%s")) {
                    dayText = this.getString(PluralText.pickDayRes(this, nextFertileDays, R.string.days_left_one, R.string.days_left_many, R.string.days_left_other), String.valueOf(nextFertileDays)).toLowerCase();
                } else {
                    dayText = StringBuilderUtil.numberBuilder(nextFertileDays, " ")
                            .append(this.getString(PluralText.pickDayRes(this, nextFertileDays, R.string.days_left_one, R.string.days_left_many, R.string.days_left_other)).toLowerCase())
                            .toString();
                }

                fertileRemindMap.put("detail", this.getString(R.string.reminder_fertile_label) + " - " + dayText);
            } else {
                fertileRemindMap.put("detail", this.getString(R.string.fertile_reminder_off_detail));
            }
        } else {
            fertileRemindMap.put("checked", Boolean.FALSE);
            fertileRemindMap.put("detail", this.getString(R.string.fertile_reminder_off_detail));
        }

        fertileRemindMap.put("check_listener", new ReminderItemListener(this, 1));
        fertileRemindMap.put("listener", new ReminderItemListener(this, 2));
        mapList.add(fertileRemindMap);
        HashMap<String, Object> ovulationRemindMap = new HashMap();
        ovulationRemindMap.put("type", 2);
        bg = R.drawable.shape_bg_reminder_setting_bottom;
        ovulationRemindMap.put("bg", bg);
        ovulationRemindMap.put("title", this.getString(R.string.ovulation_reminder_title));
        AdAnalytics.getInstance();
        // Bit 4 drives this row, using the same countdown logic with nextOvulationDays.
        if (!CoroutineScopeFactory.isNotificationDisabled(this) && (permissionFlags & 4) == 4) {
            ovulationRemindMap.put("checked", Boolean.TRUE);
            if (nextOvulationDays == 0) {
                ovulationRemindMap.put("detail", this.getString(R.string.reminder_ovulation_label) + " - " + this.getString(R.string.reminder_today));
            } else if (nextOvulationDays > 0) {
                if (this.getString(PluralText.pickDayRes(this, nextOvulationDays, R.string.days_left_one, R.string.days_left_many, R.string.days_left_other)).contains("%s")) {
                    dayText = this.getString(PluralText.pickDayRes(this, nextOvulationDays, R.string.days_left_one, R.string.days_left_many, R.string.days_left_other), String.valueOf(nextOvulationDays)).toLowerCase();
                } else {
                    dayText = StringBuilderUtil.numberBuilder(nextOvulationDays, " ")
                            .append(this.getString(PluralText.pickDayRes(this, nextOvulationDays, R.string.days_left_one, R.string.days_left_many, R.string.days_left_other)).toLowerCase())
                            .toString();
                }

                ovulationRemindMap.put("detail", this.getString(R.string.reminder_ovulation_label) + " - " + dayText);
            } else {
                ovulationRemindMap.put("detail", this.getString(R.string.ovulation_reminder_off_detail));
            }
        } else {
            ovulationRemindMap.put("checked", Boolean.FALSE);
            ovulationRemindMap.put("detail", this.getString(R.string.ovulation_reminder_off_detail));
        }

        ovulationRemindMap.put("check_listener", new ReminderItemListener(this, 3));
        ovulationRemindMap.put("listener", new ReminderItemListener(this, 4));
        mapList.add(ovulationRemindMap);
        HashMap<String, Object> medicineMap = new HashMap();
        medicineMap.put("type", 1);
        medicineMap.put("title", this.getString(R.string.reminder_group_medicine));
        mapList.add(medicineMap);
        if (pillList.size() > 0) {
            binding.editButton.setVisibility(View.VISIBLE);
        } else {
            binding.editButton.setVisibility(View.GONE);
        }

        HashMap<String, Object> addMap = new HashMap();
        addMap.put("type", 3);
        // With pills, the add row is the top of a card that the pill rows finish; with none, it is
        // a standalone card.
        bg = pillList.size() > 0 ? R.drawable.shape_bg_reminder_setting_top : R.drawable.shape_bg_setting;
        addMap.put("bg", bg);
        addMap.put("listener", new ReminderItemListener(this, 5));
        mapList.add(addMap);

        HashMap pillMap;

        for (i = 0; i < pillList.size(); ++i) {
            Pill pill = (Pill) pillList.get(i);
            // Category 1 rows use the pill's stored reminder text as detail. Other categories
            // build their detail from frequency and times.
            if (pill.getClassify() == 1) {
                // Contraceptive reminders put their reminder time in front of the name
                SpannableStringBuilder sb = new SpannableStringBuilder();
                int color = this.getResources().getColor(R.color.card_text_42);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
                Pill model;
                Locale locale;
                DateFormat format;
                Date date;
                String time;
                // Only types 3, 5, 7, 9 and 11 get a time prefix; any other type leaves the
                // builder empty, so the title starts with the separating space.
                switch (pill.getPillType()) {
                    case 3:
                        model = new PillBirthControl(pill);
                        locale = PluralText.toLocale(LanguageUtil.getLanguage(this));
                        // In 24-hour mode the app language locale is used. Otherwise English is
                        // used, so the am/pm marker is always rendered in English.
                        if (android.text.format.DateFormat.is24HourFormat(this)) {
                            format = new SimpleDateFormat("HH:mm", locale);
                        } else {
                            format = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                        }

                        // Today's date with only hour and minute replaced; the pattern prints only
                        // those fields, so the date and seconds do not matter.
                        date = new Date();
                        date.setHours(model.getHour());
                        date.setMinutes(model.getMinute());
                        time = format.format(date);
                        sb.append(time);
                        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the color covers the
                        // time text and does not extend to the name appended after it.
                        sb.setSpan(redSpan, 0, sb.length(), 33);
                        break;
                    case 5:
                        model = new PillVRing(pill);
                        locale = PluralText.toLocale(LanguageUtil.getLanguage(this));
                        if (android.text.format.DateFormat.is24HourFormat(this)) {
                            format = new SimpleDateFormat("HH:mm", locale);
                        } else {
                            format = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                        }

                        date = new Date();
                        date.setHours(model.getHour());
                        date.setMinutes(model.getMinute());
                        time = format.format(date);
                        sb.append(time);
                        sb.setSpan(redSpan, 0, sb.length(), 33);
                        break;
                    case 7:
                        model = new PillPatch(pill);
                        locale = PluralText.toLocale(LanguageUtil.getLanguage(this));
                        if (android.text.format.DateFormat.is24HourFormat(this)) {
                            format = new SimpleDateFormat("HH:mm", locale);
                        } else {
                            format = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                        }

                        date = new Date();
                        date.setHours(model.getHour());
                        date.setMinutes(model.getMinute());
                        time = format.format(date);
                        sb.append(time);
                        sb.setSpan(redSpan, 0, sb.length(), 33);
                        break;
                    case 9:
                        model = new PillInjection(pill);
                        locale = PluralText.toLocale(LanguageUtil.getLanguage(this));
                        if (android.text.format.DateFormat.is24HourFormat(this)) {
                            format = new SimpleDateFormat("HH:mm", locale);
                        } else {
                            format = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                        }

                        date = new Date();
                        date.setHours(model.getHour());
                        date.setMinutes(model.getMinute());
                        time = format.format(date);
                        sb.append(time);
                        sb.setSpan(redSpan, 0, sb.length(), 33);
                        break;
                    case 11:
                        model = new PillIUD(pill);
                        locale = PluralText.toLocale(LanguageUtil.getLanguage(this));
                        if (android.text.format.DateFormat.is24HourFormat(this)) {
                            format = new SimpleDateFormat("HH:mm", locale);
                        } else {
                            format = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                        }

                        date = new Date();
                        date.setHours(model.getHour());
                        date.setMinutes(model.getMinute());
                        time = format.format(date);
                        sb.append(time);
                        sb.setSpan(redSpan, 0, sb.length(), 33);
                }

                pillMap = new HashMap();
                sb.append(" ");
                sb.append(pill.getName());
                pillMap.put("title", sb);
                pillMap.put("detail", pill.getStatusText());
            } else {
                pillMap = new HashMap();
                PillCommon pillCommon = new PillCommon(pill);
                boolean timeTitle;
                String detail;
                String subDetail;
                StringBuffer time;
                int j;
                // Frequency 5 has no times to list. Its reminder is forced off on both the wrapper
                // and the pill in memory, so its row is never checked.
                if (pillCommon.getFrequency() != 5) {
                    time = new StringBuffer();

                    // Times 0 to lastTimeIndex inclusive are joined with ", ". Two times of 8:00
                    // and 20:00 in 24-hour mode give "08:00, 20:00", which goes to the detail
                    // because lastTimeIndex is 1.
                    for (j = 0; j <= pillCommon.getFrequencyList().size() - 1; ++j) {
                        if (j != 0) {
                            time.append(", ");
                        }

                        FrequencyModel fm = (FrequencyModel) pillCommon.getFrequencyList().get(j);
                        Locale locale = PluralText.toLocale(LanguageUtil.getLanguage(this));
                        DateFormat format;
                        if (android.text.format.DateFormat.is24HourFormat(this)) {
                            format = new SimpleDateFormat("HH:mm", locale);
                        } else {
                            format = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                        }

                        Date date = new Date();
                        date.setHours(fm.getTimeHour());
                        date.setMinutes(fm.getTimeMinute());
                        time.append(format.format(date));
                    }

                    // A single daily time is shown as the title prefix instead of in the detail
                    timeTitle = pillCommon.getFrequencyList().size() - 1 == 0;

                    if (timeTitle) {
                        SpannableStringBuilder sb = new SpannableStringBuilder();
                        int color = this.getResources().getColor(R.color.card_text_42);
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
                        sb.append(time.toString());
                        sb.setSpan(redSpan, 0, sb.length(), 33);
                        sb.append(" ");
                        sb.append(pill.getName());
                        pillMap.put("title", sb);
                        detail = "";
                    } else {
                        pillMap.put("title", pill.getName());
                        detail = time.toString();
                    }
                } else {
                    pillMap.put("title", pill.getName());
                    pillCommon.setNotificationSwitch(0);
                    pill.setNotificationSwitch(0);
                    detail = "";
                    timeTitle = false;
                }

                // The frequency text fills whichever slot the times left free. When the single
                // time is in the title, it becomes the detail; otherwise it becomes subDetail
                // under the time list.
                switch (pillCommon.getFrequency()) {
                    case 1:
                        if (!timeTitle) {
                            subDetail = this.getString(R.string.pill_every_day);
                        } else {
                            detail = this.getString(R.string.pill_every_day);
                            subDetail = "";
                        }
                        break;
                    case 2:
                        time = new StringBuffer();

                        // Day values 0 to 6 each map to a resource, joined with "," and no space;
                        // values outside that range add nothing but still get a separator.
                        for (j = 0; j < pillCommon.getRepeatIntervals().size(); ++j) {
                            switch ((Integer) pillCommon.getRepeatIntervals().get(j)) {
                                case 0:
                                    time.append(this.getString(R.string.short_sun));
                                    break;
                                case 1:
                                    time.append(this.getString(R.string.short_mon));
                                    break;
                                case 2:
                                    time.append(this.getString(R.string.short_tue));
                                    break;
                                case 3:
                                    time.append(this.getString(R.string.short_wed));
                                    break;
                                case 4:
                                    time.append(this.getString(R.string.short_thu));
                                    break;
                                case 5:
                                    time.append(this.getString(R.string.short_fri));
                                    break;
                                case 6:
                                    time.append(this.getString(R.string.short_sat));
                                    break;
                                default:
                                    break;
                            }

                            if (j != pillCommon.getRepeatIntervals().size() - 1) {
                                time.append(",");
                            }
                        }

                        if (timeTitle) {
                            detail = this.getString(R.string.pill_days_of_week, time.toString());
                            subDetail = "";
                        } else {
                            subDetail = this.getString(R.string.pill_days_of_week, time.toString());
                        }
                        break;
                    case 3:
                        // When the first entry of days is 1, a fixed string is used; any other
                        // first value is formatted into a second string; an empty days list gives
                        // no frequency text.
                        if (pillCommon.getRepeatIntervals().size() > 0 && ((Integer) pillCommon.getRepeatIntervals().get(0)).intValue() == 1) {
                            if (timeTitle) {
                                detail = this.getString(R.string.pill_every_other_day);
                                subDetail = "";
                            } else {
                                subDetail = this.getString(R.string.pill_every_other_day);
                            }
                        } else if (pillCommon.getRepeatIntervals().size() > 0) {
                            if (!timeTitle) {
                                subDetail = this.getString(R.string.pill_every_n_days, String.valueOf(pillCommon.getRepeatIntervals().get(0)));
                            } else {
                                detail = this.getString(R.string.pill_every_n_days, String.valueOf(pillCommon.getRepeatIntervals().get(0)));
                                subDetail = "";
                            }
                        } else {
                            subDetail = "";
                        }
                        break;
                    case 4:
                        // Day numbers are joined with ","; the buffer starts with a space, so the
                        // formatted text gets a leading space before the numbers.
                        time = new StringBuffer(" ");

                        for (j = 0; j < pillCommon.getRepeatIntervals().size(); ++j) {
                            time.append(pillCommon.getRepeatIntervals().get(j));
                            if (j != pillCommon.getRepeatIntervals().size() - 1) {
                                time.append(",");
                            }
                        }

                        if (timeTitle) {
                            detail = this.getString(R.string.pill_days_of_month, time.toString());
                            subDetail = "";
                        } else {
                            subDetail = this.getString(R.string.pill_days_of_month, time.toString());
                        }
                        break;
                    case 5:
                        detail = this.getString(R.string.pill_as_needed);
                        subDetail = "";
                        break;
                    default:
                        subDetail = "";
                        break;
                }

                // A past end date replaces both lines with a single fixed string; an end date of 0
                // is treated as no end date.
                if (pillCommon.getEndDate() != 0L && pillCommon.getEndDate() < CycleCalculator.today()) {
                    detail = this.getString(R.string.pill_reminder_ended);
                    subDetail = "";
                }

                // subDetail goes on a new line only when non-empty. Detail "08:00, 20:00" with
                // subDetail "X" becomes "08:00, 20:00\nX"; an empty subDetail leaves the detail
                // unchanged.
                pillMap.put("detail", StringJoinUtil.builderOf(detail).append(TextUtils.isEmpty(subDetail) ? "" : StringBuilderUtil.concat("\n", subDetail)).toString());
            }

            pillMap.put("type", 2);
            // The last pill closes the card that the add row opened.
            bg = i == pillList.size() - 1 ? R.drawable.shape_bg_reminder_setting_bottom : R.color.card_background_44;
            pillMap.put("bg", bg);
            AdAnalytics.getInstance();
            // Checked needs both notification permission and reminderOn equal to 1.
            pillMap.put("checked", !CoroutineScopeFactory.isNotificationDisabled(this) && pill.getNotificationSwitch() == 1);
            // The pill object itself is handed to the row listener.
            pillMap.put("listener", new PillItemListener(8, this, pill));
            mapList.add(pillMap);
        }

        if (PartnerFeature.isEnabled(this)) {
            // Switch list selection: group "A" always passes false. Other groups pass true only if
            // the stored switch version for their side (B or A key) is above 0. For example, a
            // partner B user with pc_partner_b_switch_version 2 passes true. A missing preferences
            // object counts as version 0.
            boolean isA = SyncPrefs.getPartnerGroup(this).equals("A");
            boolean isPartnerB = PartnerSwitchHelper.isPartnerB(this);
            SharedPreferences sp = SyncPrefs.getPrefs(this);
            int versionA = sp != null ? sp.getInt("pc_partner_a_switch_version", 0) : 0;
            SharedPreferences prefs = SyncPrefs.getPrefs(this);
            int versionB = prefs != null ? prefs.getInt("pc_partner_b_switch_version", 0) : 0;
            List<Integer> switches = PartnerSwitchHelper.getSwitches(!isA && (isPartnerB ? versionB : versionA) > 0);
            if (!switches.isEmpty()) {
                AdAnalytics.getInstance();
                boolean disabled = CoroutineScopeFactory.isNotificationDisabled(this);
                ArrayList<Integer> openList = new ArrayList();
                ArrayList<Integer> closeList = new ArrayList();

                for (Integer switchId : switches) {
                    // With notifications off, every switch goes to the closed list regardless of
                    // stored state.
                    if (!disabled) {
                        int id = switchId;
                        // A stored state wins. Without one, id 1 and id 2 read their own remote
                        // values, and every other id reads a shared value. Id 3 is on only for
                        // exactly "on"; all other ids are on unless the value is exactly "off".
                        Boolean state = PartnerSwitchHelper.getSwitchState(id, this);
                        boolean on;
                        if (state != null) {
                            on = state;
                        } else {
                            String value = id != 1 ? (id != 2 ? SyncPrefs.getOtherSwitchValue(this) : SyncPrefs.getSecondSwitchValue(this)) : SyncPrefs.getFirstSwitchValue(this);
                            on = id == 3 ? KotlinIntrinsics.areEqual(value, "on") : !KotlinIntrinsics.areEqual(value, "off");
                        }

                        if (on) {
                            openList.add(switchId);
                            continue;
                        }
                    }
                    closeList.add(switchId);
                }

                // Open switches come first, then closed ones, each keeping the order of the
                // switches list.
                ArrayList<Integer> sortList = new ArrayList(openList);
                sortList.addAll(closeList);
                HashMap partnerMap = MapBuilder.hashMapOf("type", 1);
                partnerMap.put("title", this.getString(R.string.reminder_group_partner));
                mapList.add(partnerMap);

                for (int position = 0; position < sortList.size(); position++) {
                    Integer switchId = sortList.get(position);
                    int mid = switchId;
                    HashMap itemMap = MapBuilder.hashMapOf("type", 2);
                    // A single switch gets the standalone card shape; otherwise first, last and
                    // middle rows get top, bottom and plain backgrounds.
                    if (sortList.size() == 1) {
                        itemMap.put("bg", R.drawable.shape_bg_setting);
                    } else if (position == 0) {
                        itemMap.put("bg", R.drawable.shape_bg_reminder_setting_top);
                    } else if (position == sortList.size() - 1) {
                        itemMap.put("bg", R.drawable.shape_bg_reminder_setting_bottom);
                    } else {
                        itemMap.put("bg", R.color.card_background_44);
                    }

                    itemMap.put("title", this.getString(PartnerTitleHelper.getTitleRes(mid, this)));
                    itemMap.put("checked", openList.contains(switchId));
                    itemMap.put("listener", new PartnerItemListener(this, mid, 2));
                    mapList.add(itemMap);
                }
            }
        }

        HashMap loggingTitleMap = MapBuilder.hashMapOf("type", 1);
        loggingTitleMap.put("title", this.getString(R.string.reminder_group_logging));
        mapList.add(loggingTitleMap);
        HashMap<String, Object> loggingMap = new HashMap();
        loggingMap.put("type", 2);
        // The logging row opens a two-row card only when the daily row will follow it; otherwise
        // it is a standalone card.
        if (CollectionUtils.isDailyReminderAvailable()) {
            bg = R.drawable.shape_bg_reminder_setting_top;
            loggingMap.put("bg", bg);
        } else {
            bg = R.drawable.shape_bg_setting;
            loggingMap.put("bg", bg);
        }

        loggingMap.put("title", this.getString(R.string.logging_reminder_title));
        AdAnalytics.getInstance();
        if (!CoroutineScopeFactory.isNotificationDisabled(this) && AppContext2.isLogReminderOn(this)) {
            loggingMap.put("checked", Boolean.TRUE);
            // The defaults are 10:00 to 21:00. Stored times are HHMM integers, so a startTime of
            // 1030 splits into hour 10 and minute 30. An empty string skips parsing, and a parse
            // failure keeps the defaults.
            int startHour = 10;
            int startMinute = 0;
            int endHour = 21;
            int endMinute = 0;
            String timeJson = AppContext2.getLogReminderTime(this);
            if (!timeJson.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(timeJson);
                    int startTime = jsonObject.optInt("startTime", 1000);
                    startHour = startTime / 100;
                    startMinute = startTime % 100;
                    int endTime = jsonObject.optInt("endTime", 2100);
                    endHour = endTime / 100;
                    endMinute = endTime % 100;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Detail is start and end times joined by "-", formatted by PluralText.formatTime.
            loggingMap.put("detail", PluralText.formatTime(this, startHour, startMinute) + "-" + PluralText.formatTime(this, endHour, endMinute));
        } else {
            loggingMap.put("checked", Boolean.FALSE);
            loggingMap.put("detail", "");
        }

        loggingMap.put("check_listener", new ReminderItemListener(this, 6));
        loggingMap.put("listener", new ReminderItemListener(this, 7));
        mapList.add(loggingMap);
        // The daily row exists only when CollectionUtils allows it, and it closes the card opened
        // above.
        if (CollectionUtils.isDailyReminderAvailable()) {
            HashMap<String, Object> logMap = new HashMap();
            logMap.put("type", 2);
            bg = R.drawable.shape_bg_reminder_setting_bottom;
            logMap.put("bg", bg);
            logMap.put("title", this.getString(R.string.daily_reminder_title));
            AdAnalytics.getInstance();
            logMap.put("checked", !CoroutineScopeFactory.isNotificationDisabled(this) && LanguageUtil.isDailyReminderOn(this));
            logMap.put("check_listener", new ReminderItemListener(this, 8));
            logMap.put("listener", new ReminderItemListener(this, 9));
            mapList.add(logMap);
        }

        HashMap otherTitleMap = MapBuilder.hashMapOf("type", 1);
        otherTitleMap.put("title", this.getString(R.string.water_reminder_title));
        mapList.add(otherTitleMap);
        HashMap<String, Object> medicineRemindMap = new HashMap();
        medicineRemindMap.put("type", 2);
        bg = R.drawable.shape_bg_setting;
        medicineRemindMap.put("bg", bg);
        medicineRemindMap.put("title", this.getString(R.string.general_reminder_title));
        medicineRemindMap.put("detail", this.getString(R.string.general_reminder_detail));
        AdAnalytics.getInstance();
        if (!CoroutineScopeFactory.isNotificationDisabled(this) && LanguageUtil.isGeneralReminderOn(this)) {
            medicineRemindMap.put("checked", Boolean.TRUE);
        } else {
            medicineRemindMap.put("checked", Boolean.FALSE);
        }

        medicineRemindMap.put("check_listener", new ReminderItemListener(this, 10));
        medicineRemindMap.put("listener", new ReminderItemListener(this, 11));
        mapList.add(medicineRemindMap);
        HashMap<String, Object> map = new HashMap();
        // Type 4 always ends the list.
        map.put("type", 4);
        mapList.add(map);
        // The adapter is created once and attached. Later refreshes swap its data and call
        // notifyDataSetChanged, which redraws every row.
        if (adapter == null) {
            adapter = new ReminderAdapter(this, mapList, 3);
            binding.recyclerView.setAdapter(adapter);
        } else {
            adapter.data = mapList;
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Types map to permission request codes: 1 to 1, 2 to 4, 4 to 5, 14 to 8, 32 to 6 and 64 to 7.
     * onActivityResult uses those codes to reopen the pending type.
     */
    public final void openReminderSetting(int type) {
        if (CoroutineScopeFactory.isNotificationDisabled(this)) {
            // pendingType is stored for any type, but only the six listed types actually open the
            // system page.
            pendingType = type;
            if (type == 1) {
                openNotificationSettings(this, 1);
            } else if (type == 2) {
                openNotificationSettings(this, 4);
            } else if (type == 4) {
                openNotificationSettings(this, 5);
            } else if (type == 14) {
                openNotificationSettings(this, 8);
            } else if (type == 32) {
                openNotificationSettings(this, 6);
            } else if (type == 64) {
                openNotificationSettings(this, 7);
            }

        } else {
            // With permission granted, only the six known types map to a title; any other type
            // leaves -1 and nothing opens.
            int title = -1;
            switch (type) {
                case 1:
                    title = R.string.start_reminder_title;
                    break;
                case 2:
                    title = R.string.fertility_reminder_title;
                    break;
                case 4:
                    title = R.string.ovulation_reminder_title;
                    break;
                case 14:
                    title = R.string.daily_reminder_title;
                    break;
                case 32:
                    title = R.string.end_reminder_title;
                    break;
                case 64:
                    title = R.string.input_reminder_title;
            }

            if (title != -1) {
                        EventTracker.logOpen(this, this.getString(title), String.valueOf(type));
                Intent i = new Intent(this, CycleReminderSettingActivity.class);
                // The type is passed as the "model" extra. DEFAULT_CODE brings the result back to
                // onActivityResult, which rebuilds the list on RESULT_OK.
                i.putExtra("model", type);
                this.startActivityForResult(i, DEFAULT_CODE);
            }

        }
    }

    /**
     * Opens the app's notification settings page for result with the given request code, falling
     * back to the app details page if that launch throws. A null context does nothing at all,
     * including the logging below.
     */
    public final void openNotificationSettings(Activity context, int requestCode) {
        if (context != null) {
            try {
                Intent intent = new Intent();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                    intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
                } else {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                }

                // These extras are added on every API level, alongside the API 26+ extras above.
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
                context.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.getInstance().log(context, "jumpToNotificationSetting Error " + e);

                // The fallback reuses the same request code, so onActivityResult handles the
                // return identically.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", context.getPackageName(), (String) null);
                    intent.setData(uri);
                    context.startActivityForResult(intent, requestCode);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    ErrorLogger.getInstance().log(context, "jumpToNotificationSetting Error Second" + e2);
                }
            }

            // Logged after the launch attempts, whether or not either one succeeded.
            Analytics2.getInstance();
            Analytics2.logEvent(this, "notification_permission", "systempageshow_" + DateFormatter.getDayLabel(this), "");
            if (DateFormatter.isNewUser(this) && DateFormatter.isFirstDay(this) && DateFormatter.isFirstRequest(this)) {
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", "systempageshow_" + "newuserday1", "");
                Analytics2.getInstance();
                Analytics2.logEvent(this, "notification_permission", "systempageshow_" + "aos13newuserday1", "");
            }

            // Per-source "show_" events use the same code-to-name mapping as onActivityResult's
            // result events.
            switch (requestCode) {
                case 1:
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "show_start", "");
                    break;
                case 2:
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "show_water", "");
                    break;
                case 3:
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "show_medicine", "");
                    break;
                case 4:
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "show_fertility", "");
                    break;
                case 5:
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "show_ovulation", "");
                    break;
                case 6:
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "show_end", "");
                    break;
                case 7:
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "show_input", "");
                    break;
                case 8:
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "show_daily", "");
                    break;
                case 9:
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "show_cyclephase", "");
                    LanguageUtil.setCyclePhasePermissionShown(this, true);
                    break;
                case 10:
                    Analytics2.getInstance();
                    Analytics2.logEvent(this, "notification_permission", "show_reminder", "");
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * permissionFlag selects which names go into the format string, each wrapped in a red font
     * tag: 0 gives one, 1 gives another, 2 gives both. Any other value gives an empty message.
     */
    public static void showPermissionTipDialog(ReminderSettingActivity activity, int permissionFlag) {
        String msg;
        switch (permissionFlag) {
            case 0:
                msg = activity.getString(R.string.reminder_permission_tip, "<font color=\"red\">" + activity.getString(R.string.calendar_privacy) + "</font>");
                break;
            case 1:
                msg = activity.getString(R.string.reminder_permission_tip, "<font color=\"red\">" + activity.getString(R.string.remind_to_log) + "</font>");
                break;
            case 2:
                msg = activity.getString(R.string.reminder_permission_tip, "<font color=\"red\">" + activity.getString(R.string.remind_to_log) + "</font>, <font color=\"red\">" + activity.getString(R.string.calendar_privacy) + "</font>");
                break;
            default:
                msg = "";
        }

        // Html.fromHtml turns the font tags into colored spans for the dialog.
        Spanned msgSpan = Html.fromHtml(msg);
        DialogUtil.showTipDialog(activity, msgSpan, R.string.permission_tip_allow, new DialogClickListener(activity, 23));
    }

    /**
     * Launches with the default funnel source and request code 17, so the caller receives the
     * result under that code.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ReminderSettingActivity.class);
        intent.putExtra("pill_funnel_source", "setreminder");
        activity.startActivityForResult(intent, 17);
    }

    /** The entry point the Kotlin callers use; the same as start. */
    public static void launch(Activity activity) {
        start(activity);
    }

    /**
     * Logs one authorization event for a granted request. For the cycle request codes, the event
     * depends on pendingType. Only types 1, 2, 4, 32 and 64 have an event, so other pending types
     * log nothing.
     */
    public final void logReminderAuthorization(int requestCode) {
        if (requestCode == 1 || requestCode == 4 || requestCode == 5 || requestCode == 6 || requestCode == 7 || requestCode == 8) {
            if (this.pendingType == 1) {
                Analytics2.getInstance();
                Analytics2.logAction(this, "reminder_authorization", "notification-period start_allow");
            } else if (this.pendingType == 2) {
                Analytics2.getInstance();
                Analytics2.logAction(this, "reminder_authorization", "notification-fertility_allow");
            } else if (this.pendingType == 4) {
                Analytics2.getInstance();
                Analytics2.logAction(this, "reminder_authorization", "notification-ovulation_allow");
            } else if (this.pendingType == 32) {
                Analytics2.getInstance();
                Analytics2.logAction(this, "reminder_authorization", "notification-period end_allow");
            } else if (this.pendingType == 64) {
                Analytics2.getInstance();
                Analytics2.logAction(this, "reminder_authorization", "notification-period input_allow");
            }
        } else if (requestCode == 3) {
            Analytics2.getInstance();
            Analytics2.logAction(this, "reminder_authorization", "notification_medicine_allow");
        } else if (requestCode == 2) {
            Analytics2.getInstance();
            Analytics2.logAction(this, "reminder_authorization", "notification_water_allow");
        } else if (requestCode == 10) {
            Analytics2.getInstance();
            Analytics2.logAction(this, "reminder_authorization", "notification_allow");
        }

    }
}
