/*
 * Lets the user mark period days on a vertically scrolling month calendar and save them. onCreate
 * restores edits kept in a saved instance state, reads the intent through initData, builds the
 * weekday header and a CalendarAdapter over editedPeriods, scrolls to the edit date and starts a
 * background load. A one-shot UI update is posted through uiHandler only once the data is ready
 * and the window has focus. Back presses go through onBack, which ignores them while the static
 * isSaving flag is set and asks for confirmation when exitWithoutSave is set. Otherwise it returns
 * the edit date to the caller. updatePeriod starts the save on a new thread, and savePeriod may
 * end an active item before closing the screen.
 */
package com.dralavia.periodcalendar.newui.ui.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.period.model.PeriodEdit;
import com.dralavia.periodcalendar.view.PCRecyclerView;
import com.dralavia.periodcalendar.view.ZeroGapTextView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.CalendarAdapter;
import unnamed.ActivityClickListener;
import unnamed.Analytics;
import unnamed.AdaptiveLayoutHelper;
import unnamed.ActivityNavigator;
import unnamed.EditSession;
import unnamed.IterableUtils;
import unnamed.CalendarScrollListener;
import unnamed.PeriodEditBinding;
import unnamed.Analytics2;
import unnamed.LanguageUtil;
import app.backup2.AdPrefs;
import unnamed.AdManager;
import unnamed.ErrorLogger;
import unnamed.KotlinIntrinsics;
import unnamed.PregnancyHelper;
import unnamed.ComponentInjector;
import unnamed.ErrorReporter;
import unnamed.PluralText;
import unnamed.AppConfig;
import unnamed.BannerConfig;
import unnamed.EventListener;
import unnamed.PeriodSaveTask;
import unnamed.CollectionUtils;
import unnamed.EntrySourceTracker;
import unnamed.PeriodEditCallback;
import unnamed.ActivityUtil;
import unnamed.BaseActivity2;
import unnamed.BannerPolicy;
import unnamed.DateClickListener;
import unnamed.AdLogTag;
import unnamed.EventBus;
import unnamed.DimenUtil;
import unnamed.AppContext2;
import unnamed.CycleCalculator;
import unnamed.EditPageRunnable;
import unnamed.TodayRefresh;
import unnamed.CardAnimationListener;
import unnamed.PeriodLoadTask;
import unnamed.ExitDialogListener;
import unnamed.AnalyticsHolder;
import unnamed.EditClickListener;
import unnamed.DialogUtil;
import unnamed.EditHandler;
import unnamed.AdapterScrollHelper;
import unnamed.ActivityStack;
import unnamed.EntryStats;
import unnamed.AdController;

public class PeriodEditActivity extends BaseActivity2 {

    public PeriodEditBinding binding;
    /**
     * One label per weekday column, filled in display order in onCreate, so index 0 is the
     * leftmost column and not necessarily Sunday.
     */
    public final TextView[] weekdayViews = new TextView[7];
    public CalendarAdapter calendarAdapter;
    /**
     * Edited days keyed by a Long date; onSaveInstanceState writes each entry under the key's
     * decimal string.
     */
    public final HashMap editedPeriods = new HashMap();
    public AdaptiveLayoutHelper cardHelper;
    public boolean finishAfterSupplementalAd;
    /**
     * Static, so every instance shares it and it outlives any one of them; initData clears it at
     * start and onDestroy clears it again.
     */
    public static boolean isSaving;
    /**
     * Static like isSaving. setBackClickListener sets it outside baby-born mode, and updatePeriod
     * and onDestroy clear it; onBack reads it to decide whether to ask before leaving.
     */
    public static boolean exitWithoutSave;
    public long editTime;
    public int editFrom;
    public int editFrom2;
    public boolean hasChanged = false;
    public long today;
    public int todayPosition;
    public boolean isCurrentDay = false;
    public boolean finishAfterAdShown;
    public boolean showBanner = false;
    /**
     * Volatile, so a write made on another thread is seen by the main-thread check in
     * scheduleUiUpdate.
     */
    public volatile boolean isDataReady = false;
    public boolean hasFocused = false;
    public boolean hasScheduledUpdate = false;

    public EventListener settingsListener;
    public String entryPosition = "";
    public String dailyHealthEntrance;
    public boolean fromBabyBorn = false;
    public float rowHeight = 0;
    public final EditHandler uiHandler = new EditHandler(this, Looper.getMainLooper(), 0);
    public LinearLayoutManager layoutManager;
    public PeriodEditBinding extraBinding;

    public boolean isCardShowing = false;
    public float cardElevation = 0.0f;
    public final EditPageRunnable updateRunnable = new EditPageRunnable(this, 1);
    /**
     * Edits read back from a saved instance state in onCreate, held apart from editedPeriods.
     */
    public final HashMap restoredPeriods = new HashMap();

    /**
     * Does nothing when no day has been edited. Otherwise it takes one key from the map,
     * normalizes it and caps it at today. If an active item is found and endAt reports success, it
     * logs the event, refreshes, applies changes and opens the main screen. The activity finishes
     * in every non-empty case.
     */
    public static void savePeriod(PeriodEditActivity activity) {
        HashMap periods = activity.editedPeriods;
        if (periods.isEmpty()) {
            return;
        }

        long earliestSelectedDate = (Long) periods.keySet().iterator().next();
        // Example: a normalized key one day after today yields today, while a key three days
        // before today is kept as is.
        long adjustedToday = Math.min(
                CycleCalculator.normalizeDate(earliestSelectedDate),
                CycleCalculator.getToday());

        PeriodCompat existingPeriod = PregnancyHelper.findActive(AppContext2.getPeriodList(activity));
        if (existingPeriod != null && PregnancyHelper.endAt(activity, existingPeriod, adjustedToday, true, 1)) {
            AnalyticsHolder.get().logEvent("\u6000\u5b55\u7ed3\u675f");
            ComponentInjector.refresh(activity, true);
            ActivityUtil.applyChanges(activity);
            ActivityNavigator.openMain(activity);
        }
        activity.finish();
    }

    /**
     * Marks the screen as saving before the save thread starts, so onBack only logs back presses
     * while PeriodSaveTask runs. Clearing exitWithoutSave stops a later back press from showing
     * the exit dialog. hasChanged is read once here and handed to the task.
     */
    public static void updatePeriod(PeriodEditActivity activity) {
        AnalyticsHolder.get().log("period_edit: ---------updatePeriod start ---------");
        // Only an edit_from value of 2 sets the global periodEdited flag.
        if (activity.editFrom == 2) {
            AppConfig.getInstance().periodEdited = true;
        }
        exitWithoutSave = false;
        isSaving = true;
        boolean hasChanged = activity.hasChanged;
        new Thread(new PeriodSaveTask(activity, hasChanged, 5)).start();
    }

    @Override
    public final void onBack() {
        // While a save is running, every back press is logged and otherwise ignored.
        if (!isSaving) {
            AnalyticsHolder.get().log("period_edit: back mExitWithoutSave:" + exitWithoutSave);

            if (exitWithoutSave) {
                // Showing the dialog can throw BadTokenException when the window is no longer
                // valid; the error is reported and logged instead of crashing.
                try {
                    DialogUtil.showExitDialog(this, new ExitDialogListener(this, 0),
                            new ExitDialogListener(this, 1));
                } catch (WindowManager.BadTokenException e) {
                    // The shared reporter is created lazily, with these fixed settings, the first
                    // time it is needed.
                    if (ErrorReporter.instance == null) {
                        ErrorReporter errorReporter = new ErrorReporter();
                        errorReporter.mode = -2;
                        errorReporter.limit = -1;
                        errorReporter.offset = -1;
                        ErrorReporter.instance = errorReporter;
                    }
                    ErrorReporter currentReporter = ErrorReporter.instance;
                    currentReporter.report(this, e);
                    AnalyticsHolder.get().logError("period_edit: WindowManager.BadTokenException: " + e.getMessage());
                }
            } else {
                // Without the confirm-on-exit flag, the screen returns RESULT_OK with the edit
                // date under "date".
                Intent returnData = new Intent();
                returnData.putExtra("date", editTime);
                setResult(RESULT_OK, returnData);

                try {
                    CopyOnWriteArrayList activities = ActivityStack.activities;
                    // Closes this activity through the activity stack by class name; if that
                    // throws, finish() runs instead so the screen still closes.
                    ActivityStack.finishActivity(getClass().getName());
                } catch (Exception e) {
                    finish();
                }
            }
        } else {
            AnalyticsHolder.get().log("period_edit: back is saving:" + isSaving);
        }
    }

    @Override
    public final void initData() {
        // Reset here because the static flag may still be set from an earlier instance.
        isSaving = false;
        today = CycleCalculator.getToday();

        long requestedEditTime = getIntent().getLongExtra("edit_time", today);
        // The requested date is capped at today, so a future date opens on today; without the
        // extra, today is used.
        editTime = Math.min(requestedEditTime, today);

        editFrom = getIntent().getIntExtra("edit_from", 0);
        editFrom2 = getIntent().getIntExtra("edit_from2", 0);

        String position = getIntent().getStringExtra("entry_position");
        entryPosition = position != null ? position : "";

        String healthEntrance = getIntent().getStringExtra("daily_health_entrance");
        dailyHealthEntrance = (healthEntrance != null) ? healthEntrance : Analytics.defaultEntrance;

        fromBabyBorn = getIntent().getBooleanExtra("from_baby_born", false);
        Analytics.entryPosition = entryPosition;

        // The banner shows only if banners are enabled, an entry position was given, the requested
        // date (read again, before the cap) falls on today's day key, and the policy allows it.
        showBanner = BannerConfig.isEnabled(this)
                && !entryPosition.isEmpty()
                && CycleCalculator.dayKey(getIntent().getLongExtra("edit_time", today))
                == CycleCalculator.dayKey(today)
                && BannerPolicy.shouldShow(this);

        PluralText.logEntry(this, entryPosition);
        EntryStats.logPage("editperiod", EntryStats.sourceOf(entryPosition), null);

        Set sources = EntrySourceTracker.sources;
        // The third argument is true when the entry position equals "entry"; the fourth is true
        // when the position is one of the tracked sources and the last source was not "log".
        EntrySourceTracker.track(8, this, KotlinIntrinsics.areEqual(entryPosition, "entry"),
                IterableUtils.contains((Iterable) EntrySourceTracker.sources, entryPosition)
                        && !KotlinIntrinsics.areEqual(EntrySourceTracker.lastSource, "log"));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Analytics2.start();

        Analytics2.logEvent(this, "period\u8f93\u5165", "\u6bcf\u65e5\u603b\u8f93\u5165", String.valueOf(AdPrefs.getUserGroup(this)));

        super.onCreate(savedInstanceState);

        restoredPeriods.clear();
        if (savedInstanceState != null) {
            // Both flags take the saved value; onResume checks finishAfterAdShown to close the
            // screen straight away.
            finishAfterAdShown = savedInstanceState.getBoolean("finishAfterSupplementalAd");
            finishAfterSupplementalAd = finishAfterAdShown;

            // Every key whose value is a PeriodEdit was written by onSaveInstanceState from a Long
            // date, so it parses back to that Long; the Boolean flags stored alongside are
            // skipped.
            for (String key : savedInstanceState.keySet()) {
                Serializable value = savedInstanceState.getSerializable(key);
                if (value instanceof PeriodEdit) {
                    restoredPeriods.put(Long.parseLong(key), (PeriodEdit) value);
                }
            }

            // hasChanged keeps its default of false when the saved state has no such key.
            if (savedInstanceState.containsKey("hasChanged")) {
                hasChanged = savedInstanceState.getBoolean("hasChanged", false);
            }
        }

        binding = PeriodEditBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.root, true);

        // Initialize weekday views
        weekdayViews[0] = binding.weekday1;
        weekdayViews[1] = (TextView) binding.weekday2;
        weekdayViews[2] = (TextView) binding.weekday3;
        weekdayViews[3] = (TextView) binding.weekday4;
        weekdayViews[4] = binding.weekday5;
        weekdayViews[5] = (TextView) binding.weekday6;
        weekdayViews[6] = (TextView) binding.weekday7;

        // Slow down scrolling of the calendar list
        ((PCRecyclerView) binding.calendarList).setSpeedScale(0.5);

        binding.backButton.setOnClickListener(new EditClickListener(this, 2));

        // Initialize card view
        ((CardView) binding.infoCard).setVisibility(View.GONE);

        // Initialize card helper
        LinearLayout cardRoot = binding.root;
        ActivityClickListener clickListener = new ActivityClickListener(this, 28);
        cardHelper = new AdaptiveLayoutHelper(cardRoot, clickListener);

        // initData runs after the binding and card helper exist and before the adapter is built,
        // because the adapter and the scroll positions depend on fromBabyBorn, today and editTime
        // set there.
        initData();

        binding.actionButton.setOnClickListener(new EditClickListener(this, 3));

        // Show today's day of month
        Calendar todayLabelCal = Calendar.getInstance();
        todayLabelCal.setTimeInMillis(CycleCalculator.getToday());
        int todayDay = todayLabelCal.get(Calendar.DAY_OF_MONTH);
        ((TextView) binding.todayText).setText(String.valueOf(todayDay));

        ((RelativeLayout) binding.todayButton).setVisibility(View.INVISIBLE);
        ((RelativeLayout) binding.todayButton).setOnClickListener(new EditClickListener(this, 4));

        // Setup weekday labels based on the first day of week
        Calendar weekdayCal = Calendar.getInstance();
        int todayOfWeek = weekdayCal.get(Calendar.DAY_OF_WEEK);
        String[] weekDays = new String[7];
        int firstDayOfWeek = LanguageUtil.getFirstDayOfWeek(this);

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each case maps it to
        // the column holding today's name so only that label is recolored. Example for Wednesday
        // (4): Monday first gives column 2, Sunday first gives 3 and Saturday first gives 4.
        switch (firstDayOfWeek) {
            case 1:
                weekDays[0] = getString(R.string.Mon_v4_3);
                weekDays[1] = getString(R.string.Tue_v4_3);
                weekDays[2] = getString(R.string.Wed_v4_3);
                weekDays[3] = getString(R.string.Thu_v4_3);
                weekDays[4] = getString(R.string.Fri_v4_3);
                weekDays[5] = getString(R.string.Sat_v4_3);
                weekDays[6] = getString(R.string.Sun_v4_3);
                // Sunday (1) would give -1 here, so it moves to the last column, 6.
                weekdayViews[todayOfWeek == 1 ? 6 : todayOfWeek - 2]
                        .setTextColor(getResources().getColor(R.color.card_text));
                break;
            case 0:
                weekDays[0] = getString(R.string.Sun_v4_3);
                weekDays[1] = getString(R.string.Mon_v4_3);
                weekDays[2] = getString(R.string.Tue_v4_3);
                weekDays[3] = getString(R.string.Wed_v4_3);
                weekDays[4] = getString(R.string.Thu_v4_3);
                weekDays[5] = getString(R.string.Fri_v4_3);
                weekDays[6] = getString(R.string.Sat_v4_3);
                weekdayViews[todayOfWeek - 1]
                        .setTextColor(getResources().getColor(R.color.card_text));
                break;
            default:
                weekDays[0] = getString(R.string.Sat_v4_3);
                weekDays[1] = getString(R.string.Sun_v4_3);
                weekDays[2] = getString(R.string.Mon_v4_3);
                weekDays[3] = getString(R.string.Tue_v4_3);
                weekDays[4] = getString(R.string.Wed_v4_3);
                weekDays[5] = getString(R.string.Thu_v4_3);
                weekDays[6] = getString(R.string.Fri_v4_3);
                // Saturday (7) is the first column in this order, so it maps to 0; using 7 would
                // run past the seven-element array.
                weekdayViews[todayOfWeek == 7 ? 0 : todayOfWeek]
                        .setTextColor(getResources().getColor(R.color.card_text));
                break;
        }

        // Apply weekday labels to views
        for (int i = 0; i < weekDays.length; i++) {
            weekdayViews[i].setText(weekDays[i]);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setStackFromEnd(true);

        ((PCRecyclerView) binding.calendarList).setLayoutManager(linearLayoutManager);
        ((PCRecyclerView) binding.calendarList).setItemAnimator(null);

        // Create calendar adapter
        boolean isBabyBorn = fromBabyBorn;
        PeriodEditCallback editCallback = new PeriodEditCallback(this, 7);
        // The adapter receives the same editedPeriods map instance that onSaveInstanceState and
        // savePeriod read.
        calendarAdapter = new CalendarAdapter(this, editedPeriods, isBabyBorn, editCallback);

        calendarAdapter.dateClickListener = new DateClickListener(this, 28);
        calendarAdapter.clickEnabled = true;

        // Replace the scroll helper, only when the adapter is attached
        AdapterScrollHelper scrollHelper = calendarAdapter.scrollHelper;
        // Any earlier helper is released before it is replaced; when the adapter has no
        // recyclerView yet, the field becomes null.
        if (scrollHelper != null) {
            scrollHelper.release();
        }
        calendarAdapter.scrollHelper = calendarAdapter.recyclerView != null ? new AdapterScrollHelper(calendarAdapter) : null;

        // Handle baby born mode
        if ((calendarAdapter.babyBornMode = fromBabyBorn)) {
            ((ZeroGapTextView) binding.titleText).setText(getString(R.string.pregnant_already));
            ((ZeroGapTextView) binding.titleText).setDrawableLeft(null);
        }

        // Calendar starts 240 months before today
        todayLabelCal.add(Calendar.MONTH, -240);
        calendarAdapter.startYear = todayLabelCal.get(Calendar.YEAR);
        calendarAdapter.startMonth = todayLabelCal.get(Calendar.MONTH);

        // Set adapter
        ((PCRecyclerView) binding.calendarList).setAdapter(calendarAdapter);

        // Scroll to today and edit time positions
        todayPosition = calendarAdapter.positionOf(today);
        int editPosition = calendarAdapter.positionOf(editTime);

        ((PCRecyclerView) binding.calendarList).scrollToPosition(editPosition);
        // If the layout manager call fails, only the message is logged and the list keeps the
        // position set by scrollToPosition.
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) ((PCRecyclerView) binding.calendarList).getLayoutManager();
            layoutManager.scrollToPositionWithOffset(editPosition, 0);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(this, "calendarLayout.scrollToPosition:" + e.getMessage());
        }

        // Since editTime was capped at today, this is true when the requested date was today,
        // later, or absent.
        isCurrentDay = (today == editTime);

        // Add scroll listener
        ((PCRecyclerView) binding.calendarList).addOnScrollListener(new CalendarScrollListener(this, 4));

        // Load data in background
        new Thread(new PeriodLoadTask(this, 21)).start();

        // Register settings listener
        settingsListener = new EventListener(this, 9);
        EventBus.Companion.get().subscribe(settingsListener);

        // Calculate row height
        rowHeight = DimenUtil.toPixels(CollectionUtils.getBaseSize(this)) * 1.2f;

        // Track analytics
        Analytics.logPage("periodpage", dailyHealthEntrance);

        // Store card elevation
        cardElevation = ((CardView) binding.infoCard).getCardElevation();

        watchAdaptiveDimensions(new EditPageRunnable(this, 0));
    }

    @Override
    public final void onDestroy() {
        AdLogTag logTag = AdController.logTag;
        AdManager.getInstance().detach(this);
        super.onDestroy();
        // Removes the pending delayed update so message 103 is not handled after the activity is
        // destroyed.
        uiHandler.removeMessages(103);

        if (settingsListener != null) {
            EventBus.Companion.get().unsubscribe(settingsListener);
        }

        // The static flags outlive this instance, so they are reset here; otherwise the next edit
        // screen would start in a saving or confirm-on-exit state.
        isSaving = false;
        exitWithoutSave = false;
        Analytics.entryPosition = "";
        EditSession.clear();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // After a supplemental ad the screen closes at once. The flags are cleared first so a
        // later resume does not repeat this, and the return skips the day-change check.
        if (finishAfterAdShown) {
            finishAfterAdShown = false;
            finishAfterSupplementalAd = false;
            setResult(RESULT_OK);
            onBack();
            ActivityUtil.applyChanges(this);
            return;
        }

        TodayRefresh refresh = TodayRefresh.INSTANCE;
        // When the day has rolled over since today was read, the today position is recomputed and
        // the whole list is redrawn; nothing happens while calendarAdapter is still null.
        if (TodayRefresh.isEnabled()) {
            long newToday = CycleCalculator.getToday();
            if (newToday != today && calendarAdapter != null) {
                today = newToday;
                todayPosition = calendarAdapter.positionOf(newToday);
                calendarAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each edit is stored under its key's decimal string so onCreate can parse it back into a
        // Long.
        for (Map.Entry entry : (Set<Map.Entry>) editedPeriods.entrySet()) {
            outState.putSerializable(String.valueOf(entry.getKey()), (Serializable) entry.getValue());
        }

        outState.putBoolean("hasChanged", hasChanged);
        outState.putBoolean("finishAfterSupplementalAd", finishAfterSupplementalAd);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first gain of focus counts; later focus changes schedule nothing.
        if (hasFocus && !hasFocused) {
            hasFocused = true;
            scheduleUiUpdate();
        }
    }

    @Override
    public final void setTAG() {
        TAG = "PeriodEditActivity";
    }

    public final void showCard() {
        isCardShowing = false;

        // The 250 ms fade from transparent to opaque starts only when the card is GONE; a visible
        // or invisible card is not animated.
        if (((CardView) binding.infoCard).getVisibility() == View.GONE) {
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(250L);
            animation.setAnimationListener(new CardAnimationListener(this, 0));
            ((CardView) binding.infoCard).startAnimation(animation);
        }
    }

    public final void scheduleUiUpdate() {
        // Posts message 103 at most once per instance, 50 ms later, and only when the data is
        // ready, the window has focus and the activity is neither finishing nor destroyed. If a
        // condition is still missing, the call does nothing, so it must be called again once that
        // condition comes true.
        if (!hasScheduledUpdate && isDataReady && hasFocused && !isFinishing() && !isDestroyed()) {
            hasScheduledUpdate = true;
            uiHandler.sendEmptyMessageDelayed(103, 50L);
        }
    }

    public final void setBackClickListener() {
        // In baby-born mode the back button gets a different listener and exitWithoutSave is left
        // unchanged; otherwise later back presses go through the exit dialog in onBack.
        if (fromBabyBorn) {
            binding.backButton.setOnClickListener(new EditClickListener(this, 0));
        } else {
            binding.backButton.setOnClickListener(new EditClickListener(this, 1));
            exitWithoutSave = true;
        }
    }

    public final void updateScrollToTodayButton() {
        ((RelativeLayout) binding.todayButton).setVisibility(View.INVISIBLE);
        layoutManager = (LinearLayoutManager) ((PCRecyclerView) binding.calendarList).getLayoutManager();

        // With no layout manager, the method returns with the button hidden and skips the trailing
        // post.
        if (layoutManager == null)
            return;

        if (!isCurrentDay) {
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();

            // Example: with values 10 and 14, a today position of 20 shows the button because 14
            // < 20, while 12 or 14 keeps it hidden. When the edited day is today, this method
            // leaves the button hidden.
            if (firstVisible > todayPosition || lastVisible < todayPosition) {
                ((RelativeLayout) binding.todayButton).setVisibility(View.VISIBLE);
            }
        }

        ((PCRecyclerView) binding.calendarList).post(new EditPageRunnable(this, 6));
    }
}
