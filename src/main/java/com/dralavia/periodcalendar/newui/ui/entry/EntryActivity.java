/*
 * Shows and edits the records of a single day. A week pager at the top picks the day, and a
 * vertical list below shows entry sections for that day's Cell; edits are written back through
 * AppSettings.periodHelper. onCreate must run findView, initData and initView in that order,
 * because initView uses the binding and the dates that the two earlier steps prepare. The fields
 * selectedDate, weekPosition, startDate and currentCell are shared by the pager callbacks, the
 * list listener, activity results and the water, flow, temperature, weight, medicine and
 * period-edit observers. Those observers are registered in onCreate and removed in onDestroy. The
 * activity also stores itself in AppConfig so that requestRefresh and a later pill launch can
 * reach the open instance.
 */
package com.dralavia.periodcalendar.newui.ui.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import analytics.AnalyticsLogger;
import analytics.EventLogger;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.dialog.PeriodConflictDialog;
import com.dralavia.periodcalendar.dialog.PeriodInsertDialog;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.newui.ui.base.BaseNewActivity;
import com.dralavia.periodcalendar.newui.ui.entry.pill.AddPillActivity;
import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerRepository2;

import config.CalendarConstants;

import core.AppConfig;
import core.AppSettings;

import databinding.EntryBinding;

import dateutil.DateFormatUtils;

import helper.PeriodAdjustHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import manager.InterstitialManager;
import manager.ReminderManager;

import observer.EditPeriodObserver;
import observer.FlowObserver;
import observer.MedicineObserver;
import observer.TemperatureObserver;
import observer.WaterObserver;
import observer.WeightObserver;

import prefs.UserSession;

import tracker.TrackerManager;

import utils.BodyRangeUtils;
import utils.SharedStateHolder;

import watch.SymptomsValue;
import watch.TemperatureValue;
import watch.WeightValue;
import watch.WidgetUpdater;

public class EntryActivity extends BaseNewActivity {

    /**
     * Intent extra keys. EXTRA_DATE is read in initData and is also written into the result by
     * back(). The other keys only steer onCreate toward the pill or water launch paths.
     */
    private static final String EXTRA_DATE = "date";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_PILL_ID = "pill_id";
    private static final String EXTRA_DATE_PILL = "date_pill";
    private static final String EXTRA_TYPE_WATER = "type_water";
    /**
     * Scratch list of adapter positions that became visible since the previous scroll report;
     * reportVisibleItems clears and refills it on each change.
     */
    final List<Integer> visibleItems = new ArrayList<>();
    private EntryBinding binding;
    private final int mode = 0;
    private EntryListAdapter entryListAdapter;
    private WeekPagerAdapter weekPagerAdapter;
    /**
     * The selected day's Cell as loaded from the database. The list adapter and the observers
     * change its note in place, and saveRecord persists that note.
     */
    private Cell currentCell;
    /**
     * Day shown in the header and selected in the pager, in epoch millis. It is compared with
     * todayDate by equality, so both must come from the same day-normalised source.
     */
    private long selectedDate;
    /**
     * Taken once from periodHelper.getToday() in initData, so it does not move past midnight while
     * the screen stays open.
     */
    private long todayDate;
    /**
     * Week start of the first pager page; page n covers the week starting startDate plus 7n days.
     */
    private long startDate;
    /**
     * Pager page of selectedDate's week, counted in whole weeks from startDate. onPageSelected
     * uses it as the base for week deltas.
     */
    private int weekPosition = 1;
    /**
     * Whole weeks from startDate to today's week; the pager adapter receives this value plus one.
     */
    private int todayWeekOffset = 0;
    // First day of week setting: 0 Sunday, 1 Monday, 6 Saturday
    private int viewMode = 0;
    /**
     * Last column from 1 to 7 passed to animateTo. 0 means nothing has been placed yet, so the
     * first selection appears without sliding.
     */
    private int prevAnimPosition = 0;
    /**
     * When false, the next onPageSelected is ignored and the flag re-arms itself. onItemChanged
     * clears it just before loadWeek moves the pager in code.
     */
    private boolean pageChangeEnabled = true;
    /**
     * Set by the flow observer before saving. saveRecord reads it once, may mark the menses end,
     * and then always resets it.
     */
    public boolean needMensesEndCheck = false;
    /**
     * True while the pill page opened from onCreate is in front; it stops scroll-driven show
     * events until the result for request 7 comes back.
     */
    private boolean fromPill = false;
    /**
     * Range of visible positions at the last report; -1 for both means no report has been made
     * yet.
     */
    private int lastFirstVisible = -1, lastLastVisible = -1;

    /**
     * The observer callbacks are kept in fields so that onDestroy removes the same instances that
     * onCreate registered.
     */
    private WaterObserver.Callback waterListener;
    private EditPeriodObserver.Callback editPeriodListener;
    private MedicineObserver.Callback medicineListener;
    private FlowObserver.Callback flowListener;
    private WeightObserver.Callback weightListener;
    private TemperatureObserver.Callback temperatureListener;
    /**
     * Value of the "edit_from" extra, 0 when absent. It is passed to the list adapter on every
     * buildMenu.
     */
    private int editFrom;
    /**
     * Created and attached only once, so repeated buildMenu calls do not stack extra scroll
     * listeners on the list.
     */
    private RecyclerView.OnScrollListener entryScrollListener;

    @Override
    public void setTAG() {
        TAG = "EntryActivity";
    }

    @Override
    public void findView() {
        // Inflates the view binding. This must happen before initData, which already writes
        // todayText through the binding.
        binding = EntryBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.getRoot(), true);
    }

    @Override
    public void initData() {
        // Today is fixed here, and the selected day defaults to it when no EXTRA_DATE extra was
        // passed, as with startForPill.
        todayDate = AppSettings.periodHelper.getToday();
        selectedDate = getIntent().getLongExtra(EXTRA_DATE, todayDate);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(todayDate);
        // The today button displays today's day of the month, for example "14".
        binding.todayText.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        // Loads the selected day's Cell before initView, because buildMenu hands currentCell to
        // the list adapter.
        currentCell = AppSettings.periodHelper.getCell(this, AppSettings.database, selectedDate);
        viewMode = UserSession.getFirstDayOfWeek(this);
        // Moves to the first day of the current month at 00:00:00.000 so that the later week-start
        // step works from a fixed day.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Steps back by half the range in months. The expression is evaluated left to right as
        // (-range)/2, so an odd range such as 5 gives -2.
        cal.add(Calendar.MONTH, -1 * CalendarConstants.CY_YEARS_RANGE / 2);
        // The first page starts at the week start of that month day, passed through adjustDate
        // with offset 0.
        startDate = AppSettings.periodHelper.adjustDate(AppSettings.periodHelper.getWeekStart(this, cal.getTimeInMillis()), 0);
        // Both ends are week starts, so the division is exact when daysBetween counts whole days;
        // for example, 70 days gives week offset 10.
        todayWeekOffset = AppSettings.periodHelper.daysBetween(startDate, AppSettings.periodHelper.getWeekStart(this, todayDate)) / 7;
        // Page to open the pager on. The same formula is reused in loadWeek whenever the pager
        // jumps to a date.
        weekPosition = AppSettings.periodHelper.daysBetween(startDate, AppSettings.periodHelper.getWeekStart(this, selectedDate)) / 7;
    }

    @Override
    public void initView() {

        // Close logs an analytics event and then leaves through back(). While the inherited
        // mOnButtonClicked flag is set, taps are dropped; otherwise enableBtn runs before acting.
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClicked) {
                    return;
                } else {
                    enableBtn();
                }
                AnalyticsLogger.getInstance().logEventWithLabel(EntryActivity.this, "entry", "click_close", "");
                back();
            }
        });

        // Jumps to today's week by rebuilding the pager, and does nothing if today is already
        // selected.
        binding.todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClicked) {
                    return;
                } else {
                    enableBtn();
                }
                if (selectedDate != todayDate) {
                    loadWeek(todayDate);
                }
            }
        });

        // Same exit path as the close button, but without the click analytics event.
        binding.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClicked) {
                    return;
                } else {
                    enableBtn();
                }
                back();
            }
        });

        // The adapter is given the first week start, the selected day and the page count. A day
        // picked inside a week becomes selectedDate, and then the cell, header and list are
        // reloaded while the page stays where it is.
        weekPagerAdapter = new WeekPagerAdapter(this, startDate, selectedDate, todayWeekOffset + 1, new WeekPagerAdapter.OnWeekChangeListener() {
            @Override
            public void onDateSelected(long weekStartDate) {
                selectedDate = weekStartDate;
                currentCell = AppSettings.periodHelper.getCell(EntryActivity.this, AppSettings.database, selectedDate);
                updateDateHeader();
                buildMenu();
            }
        });
        // The header and weekday labels are filled before the adapter is attached, so the first
        // frame already shows the selected day.
        updateDateHeader();
        updateWeekdayLabels();
        binding.weekPager.setAdapter(weekPagerAdapter);
        // Opens on the selected day's week without a scroll animation.
        binding.weekPager.setCurrentItem(weekPosition, false);
        binding.weekPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // After a swipe, selectedDate moves by the same number of weeks as the pages did,
                // so the weekday is kept. For example, a Wednesday on page 10 becomes the next
                // Wednesday on page 11, and jumping back to page 8 moves it 14 days earlier.
                if (pageChangeEnabled) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(selectedDate);
                    c.add(Calendar.DATE, (position - weekPosition) * 7);
                    selectedDate = c.getTimeInMillis();
                    weekPagerAdapter.setSelectedDate(selectedDate);
                    // Finds the page view through an id equal to its position. When that view
                    // exists, it is rebound for the week starting startDate plus position times 7
                    // days, so the new selection is drawn.
                    View lastView = binding.weekPager.findViewById(position);
                    if (lastView != null) {
                        weekPagerAdapter.bindWeek(lastView, AppSettings.periodHelper.addDays(startDate, position * 7));
                    }
                    // Updated only after the shift, so the next swipe measures its delta from this
                    // page.
                    weekPosition = position;
                    currentCell = AppSettings.periodHelper.getCell(EntryActivity.this, AppSettings.database, selectedDate);
                    updateDateHeader();
                    buildMenu();
                } else {
                    // Consumes the page event caused by loadWeek after an item edit and re-enables
                    // normal handling.
                    pageChangeEnabled = true;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        binding.entryList.setSpeedScale(1.5);
        binding.entryList.setLayoutManager(new LinearLayoutManager(EntryActivity.this, RecyclerView.VERTICAL, false));
        // With no item animator, rebinding a section after an edit updates it in place without the
        // default change animation.
        binding.entryList.setItemAnimator(null);
        // Builds the list for the day loaded in initData.
        buildMenu();
    }

    /**
     * Moves the pager to the week of date by installing a fresh adapter, which also redraws every
     * week page with current data. It neither reloads currentCell nor rebuilds the list, so
     * callers that need those do it themselves.
     */
    private void loadWeek(long date) {
        selectedDate = date;
        // Recomputed with the same week-division formula as in initData.
        weekPosition = AppSettings.periodHelper.daysBetween(startDate, AppSettings.periodHelper.getWeekStart(this, selectedDate)) / 7;
        weekPagerAdapter = new WeekPagerAdapter(this, startDate, selectedDate, todayWeekOffset + 1, new WeekPagerAdapter.OnWeekChangeListener() {
            @Override
            public void onDateSelected(long weekStartDate) {
                selectedDate = weekStartDate;
                currentCell = AppSettings.periodHelper.getCell(EntryActivity.this, AppSettings.database, selectedDate);
                updateDateHeader();
                buildMenu();
            }
        });
        binding.weekPager.setAdapter(weekPagerAdapter);
        binding.weekPager.setCurrentItem(weekPosition, false);
    }

    /**
     * Collects the section type codes in display order. reportVisibleItems maps the same codes to
     * event names, for example 1 to flow and 10 to water; code 99 has no event.
     */
    private void buildMenu() {
        // Entry types; 3 and 7 depend on the user's settings
        ArrayList<Integer> menus = new ArrayList<Integer>();
        menus.add(0);
        menus.add(1);
        menus.add(2);
        // Code 3 is included only when the sex section is enabled, and code 7 below only when the
        // ovulation-test section is enabled, so later list positions shift by up to two.
        if (UserSession.isSexEnabled(this)) {
            menus.add(3);
        }
        menus.add(4);
        menus.add(5);
        menus.add(6);
        if (UserSession.isOvulationTestEnabled(this)) {
            menus.add(7);
        }
        menus.add(8);
        menus.add(9);
        menus.add(10);
        // Code 99 is always the last entry.
        menus.add(99);
        // The menu list is only handed over when the adapter is first created. Later calls keep
        // the adapter's existing list and swap in only the new cell.
        if (entryListAdapter == null) {
            entryListAdapter = new EntryListAdapter(this, menus, currentCell, new EntryListAdapter.Listener() {
                @Override
                public void onItemChanged(int type) {
                    InterstitialManager.getInstance().markAction(EntryActivity.this);
                    // Passing type as the source lets saveRecord stamp flowUpdateTime for type 1
                    // or waterUpdateTime for type 10.
                    saveRecord(false, type);
                    pageChangeEnabled = false;
                    loadWeek(currentCell.getNote().getDate());
                    PartnerRepository2.onEntryChanged(EntryActivity.this);
                }
            });
            binding.entryList.setAdapter(entryListAdapter);
        } else {
            entryListAdapter.setCell(currentCell);
        }
        // Re-sent on every build, so the adapter always knows which screen opened the entry.
        entryListAdapter.setEditFrom(editFrom);
        if (entryScrollListener == null) {
            entryScrollListener = new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // While the pill page is in front, scroll reports are skipped;
                    // onActivityResult for request 7 clears the flag and reports once.
                    if (fromPill) {
                        return;
                    }
                    reportVisibleItems(recyclerView);
                }
            };
            binding.entryList.addOnScrollListener(entryScrollListener);
        }

    }

    /**
     * Logs a show event for each section that has newly come into view. On the first report it
     * takes every position from first to last. After that it takes only the positions added at the
     * top when scrolling up, or at the bottom when scrolling down. For example, moving from 0..4
     * to 2..6 adds 5 and 6, and then moving to 1..5 adds 1.
     */
    private void reportVisibleItems(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            int last = linearLayoutManager.findLastVisibleItemPosition();
            // Nothing is logged while the visible range is unchanged. If the range shrinks without
            // any new position, the list stays empty but the stored range is still updated.
            if (first != lastFirstVisible || last != lastLastVisible) {
                visibleItems.clear();
                if (lastFirstVisible == -1 && lastLastVisible == -1) {
                    for (int i = first; i <= last; i++) {
                        visibleItems.add(i);
                    }
                } else {
                    // When the range grew at both ends, only the new top part is taken, because
                    // this branch wins over the else-if.
                    if (first < lastFirstVisible) {
                        for (int i = first; i < lastFirstVisible; i++) {
                            visibleItems.add(i);
                        }
                    } else if (last > lastLastVisible) {
                        for (int i = lastLastVisible + 1; i <= last; i++) {
                            visibleItems.add(i);
                        }
                    }
                }

                for (Integer i : visibleItems) {
                    try {
                        // The child index assumes that children are laid out in position order
                        // starting at first. Positions not fully on screen according to
                        // isVisibleOnScreen are skipped. If that check throws, the trace is
                        // printed and the position is still logged, because the continue is never
                        // reached.
                        if (!BodyRangeUtils.isVisibleOnScreen(recyclerView.getChildAt(i - first))) {
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Maps section view types to event names. Type 0 logs only a show event
                    // without a section event, and any other type, such as 99, logs nothing.
                    switch (entryListAdapter.getItemViewType(i)) {
                        case 1:
                            EventLogger.trackShow("flow");
                            EventLogger.trackSectionShow("flow");
                            break;
                        case 3:
                            EventLogger.trackShow("sex");
                            EventLogger.trackSectionShow("sex");
                            break;
                        case 4:
                            EventLogger.trackShow("symptoms");
                            EventLogger.trackSectionShow("symptoms");
                            break;
                        case 5:
                            EventLogger.trackShow("mood");
                            EventLogger.trackSectionShow("mood");
                            break;
                        case 6:
                            EventLogger.trackShow("medicine");
                            EventLogger.trackSectionShow("medicine");
                            break;
                        case 7:
                            EventLogger.trackShow("ovutest");
                            EventLogger.trackSectionShow("ovutest");
                            break;
                        case 9:
                            EventLogger.trackShow("temperature");
                            EventLogger.trackSectionShow("temperature");
                            break;
                        case 8:
                            EventLogger.trackShow("weight");
                            EventLogger.trackSectionShow("weight");
                            break;
                        case 10:
                            EventLogger.trackShow("water");
                            EventLogger.trackSectionShow("water");
                            break;
                        case 2:
                            EventLogger.trackShow("diary");
                            EventLogger.trackSectionShow("diary");
                            break;
                        case 0:
                            EventLogger.trackShow("editperiod");
                            break;
                    }
                }
                // The range is remembered only after a change, so a later call compares against
                // the last range that was reported.
                lastFirstVisible = first;
                lastLastVisible = last;
            }
        }
    }

    /**
     * Opens the entry screen for a day and waits for a result. back() returns the note's date
     * under EXTRA_DATE, and from is read in onCreate as editFrom.
     */
    public static void startForEdit(Activity activity, long date, int from, int requestCode) {
        Intent intent = new Intent(activity, EntryActivity.class);
        intent.putExtra(EXTRA_DATE, date);
        intent.putExtra("edit_from", from);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the screen with no EXTRA_DATE extra, so today is selected. EXTRA_DATE_PILL then makes
     * onCreate forward at once to the pill page with the given ids and date.
     */
    public static void startForPill(Context activity, int id, int pillId, long date) {
        Intent intent = new Intent(activity, EntryActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_PILL_ID, pillId);
        intent.putExtra(EXTRA_DATE_PILL, date);
        activity.startActivity(intent);
    }

    /**
     * Another screen changed what the list shows (the water goal or units, say): the open entry
     * screen, if any, reloads its day.
     */
    public static void requestRefresh() {
        // Reaches the registered instance and does nothing if there is none, if it is finishing,
        // or if its cell has not been loaded.
        final EntryActivity activity = AppConfig.getInstance().entryActivity;
        if (activity == null || activity.isFinishing() || activity.currentCell == null) {
            return;
        }
        // runOnUiThread runs the reload on the main thread, directly if the caller is already on
        // it and posted otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reloads by the cell's own date rather than selectedDate. loadWeek then moves the
                // pager there, and buildMenu pushes the new cell into the list.
                long day = activity.currentCell.getNote().getDate();
                activity.currentCell = AppSettings.periodHelper.getCell(activity, AppSettings.database, day);
                activity.loadWeek(day);
                activity.buildMenu();
            }
        });
    }

    /**
     * Same as a date launch, but the water flag makes onCreate scroll the list to its last
     * position.
     */
    public static void startForWater(Context activity, long date) {
        Intent intent = new Intent(activity, EntryActivity.class);
        intent.putExtra(EXTRA_DATE, date);
        intent.putExtra(EXTRA_TYPE_WATER, true);
        activity.startActivity(intent);
    }

    /**
     * Slides the selection view from its previous column to the new one. The from-X value is the
     * column difference in multiples of the view's own width. For example, moving from column 2 to
     * column 5 gives delta -3, so the view starts three widths to the left and moves to its place
     * over 200 ms.
     */
    private void animateTo(View activeView, int position) {
        if (prevAnimPosition != 0) {
            int delta = prevAnimPosition - position;
            if (AppSettings.isRtl(locale)) {
                delta = prevAnimPosition - position;
            }
            TranslateAnimation animationUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, delta, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            animationUp.setDuration(200);
            activeView.startAnimation(animationUp);
        }
        // The column is stored even when no animation ran, so the next selection slides from here.
        prevAnimPosition = position;
    }

    /**
     * Scrolls the list down by the dp_100 dimension after 500 ms. The no-argument Handler binds to
     * the calling thread's looper, so it must be called from a thread that has one.
     */
    public void scrollToMenu() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.entryList.smoothScrollBy(0, getResources().getDimensionPixelSize(R.dimen.dp_100));
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful sub-page result, the day is reloaded from the database, the pager is
        // rebuilt and the list gets the new cell.
        if (resultCode == RESULT_OK) {
            InterstitialManager.getInstance().markAction(this);
            // The sub-page saved its own copy of the cell: read the day again.
            currentCell = AppSettings.periodHelper.getCell(this, AppSettings.database, currentCell.getNote().getDate());
            loadWeek(currentCell.getNote().getDate());
            buildMenu();
            // Request 7 is the pill page opened from onCreate. The adapter is told the pill
            // changed, scroll reporting resumes, and the sections now on screen are reported as
            // shown.
            if (requestCode == 7) {
                entryListAdapter.setPillUpdated(true);
                fromPill = false;
                EventLogger.trackShow("all");
                reportVisibleItems(binding.entryList);
            }
            if (requestCode == 1) {
                // Re-lays out the close button 100 ms after a successful result for request 1, on
                // the main looper.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        binding.closeButton.requestLayout();
                    }
                }, 100);
            }

        } else if (requestCode == 7) {
            // A cancelled pill page still ends the pill state and reports what is visible, just as
            // a successful one does.
            fromPill = false;
            EventLogger.trackShow("all");
            reportVisibleItems(binding.entryList);
        }
        // Requests 4 and 5 refresh every list row whatever the result code; request 4 also updates
        // the reminders.
        if (requestCode == 4) {
            entryListAdapter.notifyDataSetChanged();
            ReminderManager.getInstance().update(this);
        } else if (requestCode == 5) {
            entryListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Persists currentCell's note. onlyCycleChanged is true for observer saves, which pass source
     * 100: those skip the timestamp stamping and the widget refresh, and keep the update times set
     * by the callback.
     */
    private void saveRecord(boolean onlyCycleChanged, int from) {
        String name = BodyRangeUtils.getUserGroup(this);
        String oldName = BodyRangeUtils.getUserDayTag(this);
        // New-user analytics runs only when both tags exist. It logs every cross of "all" or the
        // day tag with "all" or the group; for example, group A and day tag B give
        // all_entry_all_all, all_entry_A_all, B_entry_all_all and B_entry_A_all. English users
        // also get the four "_en" variants.
        if (oldName != null && name != null && BodyRangeUtils.isNewUser(this)) {
            if (AppSettings.isEnglish(this)) {
                AnalyticsLogger.getInstance().logEvent(this, "newuser_behavior", "all_entry_all_en");
                AnalyticsLogger.getInstance().logEvent(this, "newuser_behavior", "all_entry_" + name + "_en");
                AnalyticsLogger.getInstance().logEvent(this, "newuser_behavior", oldName + "_entry_all_en");
                AnalyticsLogger.getInstance().logEvent(this, "newuser_behavior", oldName + "_entry_" + name + "_en");
            }
            AnalyticsLogger.getInstance().logEvent(this, "newuser_behavior", "all_entry_all_all");
            AnalyticsLogger.getInstance().logEvent(this, "newuser_behavior", "all_entry_" + name + "_all");
            AnalyticsLogger.getInstance().logEvent(this, "newuser_behavior", oldName + "_entry_all_all");
            AnalyticsLogger.getInstance().logEvent(this, "newuser_behavior", oldName + "_entry_" + name + "_all");
        }
        if (needMensesEndCheck) {
            final PeriodCompat period = currentCell.getPeriod();
            // The menses end is considered only for a day that belongs to a period, has a flow
            // level above zero, is not already marked as an end, and is no later than tomorrow.
            if (period != null && currentCell.getNote().getFlowLevel() > 0 && !currentCell.isMensesEnd() && currentCell.getNote().getDate() <= AppSettings.periodHelper.addDays(System.currentTimeMillis(), 1)) {
                // The candidate end day is the period start plus its menses days plus 2. With a
                // start on day 0 and 5 menses days, it is day 7, and a flow entry on day 6 or day
                // 7 then marks that entry's day as the menses end.
                long at = AppSettings.periodHelper.addDays(period.getMenses_start(), Math.abs(period.getMensesDays(true)) + 2);
                if (at >= currentCell.getNote().getDate() && AppSettings.periodHelper.daysBetween(currentCell.getNote().getDate(), at) < 2) {
                    currentCell.setMensesEnd(true);
                    AppSettings.periodHelper.setMensesEnd(this, AppSettings.database, currentCell.getNote().getDate());
                }
            }
            // Reset on every save that saw the flag, whether or not an end was set, so one flow
            // update triggers at most one check.
            needMensesEndCheck = false;
        }
        if (!onlyCycleChanged) {
            // Only user edits stamp a per-section update time: source 1 stamps flow and source 10
            // stamps water.
            if (from == 1) {
                currentCell.getNote().flowUpdateTime = System.currentTimeMillis();
            } else if (from == 10) {
                currentCell.getNote().waterUpdateTime = System.currentTimeMillis();
            }
        }
        AppSettings.periodHelper.saveNote(this, AppSettings.database, currentCell.getNote());

        // Widgets are refreshed and today's data synced only for user edits of today's note.
        if (!onlyCycleChanged && AppSettings.periodHelper.isSameDay(System.currentTimeMillis(), currentCell.getNote().getDate())) {
            WidgetUpdater.updateWidgets(this);
            WidgetUpdater.syncToday(this);
        }
    }

    /**
     * Shared exit for the close and done buttons and the back key. If an interstitial is shown,
     * the screen stays open. Otherwise it notifies the widgets and returns RESULT_OK with the
     * current note's date.
     */
    private void back() {
        boolean adShow = InterstitialManager.getInstance().showAd(this);
        if (adShow) {
            return;
        }
        WidgetUpdater.onEntryClosed(this);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATE, currentCell.getNote().getDate());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Today shows the localized "today" label and hides the today button; any other day shows its
     * formatted date with the button. The day-column marker is then updated.
     */
    private void updateDateHeader() {
        if (selectedDate == todayDate) {
            binding.todayButton.setVisibility(View.GONE);
            binding.dateText.setText(getString(R.string.entry_today));
        } else {
            binding.todayButton.setVisibility(View.VISIBLE);
            binding.dateText.setText(String.valueOf(AppSettings.periodHelper.formatDate(this, selectedDate, locale)));
        }
        updateWeekdayVisibility();
    }

    /**
     * Fills the seven header labels starting from the configured first day. In RTL the order is
     * reversed, so weekday1 holds the last day of the week. Values of viewMode other than 0, 1 and
     * 6 leave the labels untouched.
     */
    private void updateWeekdayLabels() {
        boolean isRtl = AppSettings.isRtl(locale);

        if (viewMode == 0) {
            if (isRtl) {
                binding.weekday1.setText(getString(R.string.entry_week_sat));
                binding.weekday2.setText(getString(R.string.entry_week_fri));
                binding.weekday3.setText(getString(R.string.entry_week_thu));
                binding.weekday4.setText(getString(R.string.entry_week_wed));
                binding.weekday5.setText(getString(R.string.entry_week_tue));
                binding.weekday6.setText(getString(R.string.entry_week_mon));
                binding.weekday7.setText(getString(R.string.entry_week_sun));
            } else {
                binding.weekday1.setText(getString(R.string.entry_week_sun));
                binding.weekday2.setText(getString(R.string.entry_week_mon));
                binding.weekday3.setText(getString(R.string.entry_week_tue));
                binding.weekday4.setText(getString(R.string.entry_week_wed));
                binding.weekday5.setText(getString(R.string.entry_week_thu));
                binding.weekday6.setText(getString(R.string.entry_week_fri));
                binding.weekday7.setText(getString(R.string.entry_week_sat));
            }
        } else if (viewMode == 1) {
            if (isRtl) {
                binding.weekday1.setText(getString(R.string.entry_week_sun));
                binding.weekday2.setText(getString(R.string.entry_week_sat));
                binding.weekday3.setText(getString(R.string.entry_week_fri));
                binding.weekday4.setText(getString(R.string.entry_week_thu));
                binding.weekday5.setText(getString(R.string.entry_week_wed));
                binding.weekday6.setText(getString(R.string.entry_week_tue));
                binding.weekday7.setText(getString(R.string.entry_week_mon));
            } else {
                binding.weekday1.setText(getString(R.string.entry_week_mon));
                binding.weekday2.setText(getString(R.string.entry_week_tue));
                binding.weekday3.setText(getString(R.string.entry_week_wed));
                binding.weekday4.setText(getString(R.string.entry_week_thu));
                binding.weekday5.setText(getString(R.string.entry_week_fri));
                binding.weekday6.setText(getString(R.string.entry_week_sat));
                binding.weekday7.setText(getString(R.string.entry_week_sun));
            }
        } else if (viewMode == 6) {
            if (isRtl) {
                binding.weekday1.setText(getString(R.string.entry_week_fri));
                binding.weekday2.setText(getString(R.string.entry_week_thu));
                binding.weekday3.setText(getString(R.string.entry_week_wed));
                binding.weekday4.setText(getString(R.string.entry_week_tue));
                binding.weekday5.setText(getString(R.string.entry_week_mon));
                binding.weekday6.setText(getString(R.string.entry_week_sun));
                binding.weekday7.setText(getString(R.string.entry_week_sat));
            } else {
                binding.weekday1.setText(getString(R.string.entry_week_sat));
                binding.weekday2.setText(getString(R.string.entry_week_sun));
                binding.weekday3.setText(getString(R.string.entry_week_mon));
                binding.weekday4.setText(getString(R.string.entry_week_tue));
                binding.weekday5.setText(getString(R.string.entry_week_wed));
                binding.weekday6.setText(getString(R.string.entry_week_thu));
                binding.weekday7.setText(getString(R.string.entry_week_fri));
            }
        }
    }

    // Shows the marker of the selected day's column; columns are mirrored for RTL
    private void updateWeekdayVisibility() {
        // Each case shows one indicator and passes its column number to animateTo: column n in
        // LTR, or 8 - n in RTL. For example, with viewMode 1 a Sunday is column 7 in LTR and
        // column 1 in RTL. The default branch covers Saturday. As with the labels, other viewMode
        // values change nothing.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(selectedDate);
        int weekday = cal.get(Calendar.DAY_OF_WEEK);
        boolean isRtl = AppSettings.isRtl(locale);

        if (viewMode == 0) {
            switch (weekday) {
                case Calendar.SUNDAY:
                    binding.dayIndicator1.setVisibility(isRtl ? View.INVISIBLE : View.VISIBLE);
                    binding.dayIndicator2.setVisibility(View.INVISIBLE);
                    binding.dayIndicator3.setVisibility(View.INVISIBLE);
                    binding.dayIndicator4.setVisibility(View.INVISIBLE);
                    binding.dayIndicator5.setVisibility(View.INVISIBLE);
                    binding.dayIndicator6.setVisibility(View.INVISIBLE);
                    binding.dayIndicator7.setVisibility(isRtl ? View.VISIBLE : View.INVISIBLE);
                    animateTo(binding.daySelection1, isRtl ? 7 : 1);
                    break;
                case Calendar.MONDAY:
                    binding.dayIndicator1.setVisibility(View.INVISIBLE);
                    binding.dayIndicator2.setVisibility(isRtl ? View.INVISIBLE : View.VISIBLE);
                    binding.dayIndicator3.setVisibility(View.INVISIBLE);
                    binding.dayIndicator4.setVisibility(View.INVISIBLE);
                    binding.dayIndicator5.setVisibility(View.INVISIBLE);
                    binding.dayIndicator6.setVisibility(isRtl ? View.VISIBLE : View.INVISIBLE);
                    binding.dayIndicator7.setVisibility(View.INVISIBLE);
                    animateTo(binding.daySelection2, isRtl ? 6 : 2);
                    break;
                case Calendar.TUESDAY:
                    binding.dayIndicator1.setVisibility(View.INVISIBLE);
                    binding.dayIndicator2.setVisibility(View.INVISIBLE);
                    binding.dayIndicator3.setVisibility(isRtl ? View.INVISIBLE : View.VISIBLE);
                    binding.dayIndicator4.setVisibility(View.INVISIBLE);
                    binding.dayIndicator5.setVisibility(isRtl ? View.VISIBLE : View.INVISIBLE);
                    binding.dayIndicator6.setVisibility(View.INVISIBLE);
                    binding.dayIndicator7.setVisibility(View.INVISIBLE);
                    animateTo(binding.daySelection3, isRtl ? 5 : 3);
                    break;
                case Calendar.WEDNESDAY:
                    binding.dayIndicator1.setVisibility(View.INVISIBLE);
                    binding.dayIndicator2.setVisibility(View.INVISIBLE);
                    binding.dayIndicator3.setVisibility(View.INVISIBLE);
                    binding.dayIndicator4.setVisibility(View.VISIBLE);
                    binding.dayIndicator5.setVisibility(View.INVISIBLE);
                    binding.dayIndicator6.setVisibility(View.INVISIBLE);
                    binding.dayIndicator7.setVisibility(View.INVISIBLE);
                    animateTo(binding.daySelection4, 4);
                    break;
                case Calendar.THURSDAY:
                    binding.dayIndicator1.setVisibility(View.INVISIBLE);
                    binding.dayIndicator2.setVisibility(View.INVISIBLE);
                    binding.dayIndicator3.setVisibility(isRtl ? View.VISIBLE : View.INVISIBLE);
                    binding.dayIndicator4.setVisibility(View.INVISIBLE);
                    binding.dayIndicator5.setVisibility(isRtl ? View.INVISIBLE : View.VISIBLE);
                    binding.dayIndicator6.setVisibility(View.INVISIBLE);
                    binding.dayIndicator7.setVisibility(View.INVISIBLE);
                    animateTo(binding.daySelection5, isRtl ? 3 : 5);
                    break;
                case Calendar.FRIDAY:
                    binding.dayIndicator1.setVisibility(View.INVISIBLE);
                    binding.dayIndicator2.setVisibility(isRtl ? View.VISIBLE : View.INVISIBLE);
                    binding.dayIndicator3.setVisibility(View.INVISIBLE);
                    binding.dayIndicator4.setVisibility(View.INVISIBLE);
                    binding.dayIndicator5.setVisibility(View.INVISIBLE);
                    binding.dayIndicator6.setVisibility(isRtl ? View.INVISIBLE : View.VISIBLE);
                    binding.dayIndicator7.setVisibility(View.INVISIBLE);
                    animateTo(binding.daySelection6, isRtl ? 2 : 6);
                    break;
                default:
                    binding.dayIndicator1.setVisibility(isRtl ? View.VISIBLE : View.INVISIBLE);
                    binding.dayIndicator2.setVisibility(View.INVISIBLE);
                    binding.dayIndicator3.setVisibility(View.INVISIBLE);
                    binding.dayIndicator4.setVisibility(View.INVISIBLE);
                    binding.dayIndicator5.setVisibility(View.INVISIBLE);
                    binding.dayIndicator6.setVisibility(View.INVISIBLE);
                    binding.dayIndicator7.setVisibility(isRtl ? View.INVISIBLE : View.VISIBLE);
                    animateTo(binding.daySelection7, isRtl ? 1 : 7);
                    break;
            }
        } else if (viewMode == 1) {
            switch (weekday) {
                case Calendar.SUNDAY:
                    binding.dayIndicator1.setVisibility(isRtl ? View.VISIBLE : View.INVISIBLE);
                    binding.dayIndicator2.setVisibility(View.INVISIBLE);
                    binding.dayIndicator3.setVisibility(View.INVISIBLE);
                    binding.dayIndicator4.setVisibility(View.INVISIBLE);
                    binding.dayIndicator5.setVisibility(View.INVISIBLE);
                    binding.dayIndicator6.setVisibility(View.INVISIBLE);
                    binding.dayIndicator7.setVisibility(isRtl ? View.INVISIBLE : View.VISIBLE);
                    animateTo(binding.daySelection7, isRtl ? 1 : 7);
                    break;
                case Calendar.MONDAY:
                    binding.dayIndicator1.setVisibility(isRtl ? View.INVISIBLE : View.VISIBLE);
                    binding.dayIndicator2.setVisibility(View.INVISIBLE);
                    binding.dayIndicator3.setVisibility(View.INVISIBLE);
                    binding.dayIndicator4.setVisibility(View.INVISIBLE);
                    binding.dayIndicator5.setVisibility(View.INVISIBLE);
                    binding.dayIndicator6.setVisibility(View.INVISIBLE);
                    binding.dayIndicator7.setVisibility(isRtl ? View.VISIBLE : View.INVISIBLE);
                    animateTo(binding.daySelection1, isRtl ? 7 : 1);
                    break;
                case Calendar.TUESDAY:
                    binding.dayIndicator1.setVisibility(View.INVISIBLE);
                    binding.dayIndicator2.setVisibility(isRtl ? View.INVISIBLE : View.VISIBLE);
                    binding.dayIndicator3.setVisibility(View.INVISIBLE);
                    binding.dayIndicator4.setVisibility(View.INVISIBLE);
                    binding.dayIndicator5.setVisibility(View.INVISIBLE);
                    binding.dayIndicator6.setVisibility(isRtl ? View.VISIBLE : View.INVISIBLE);
                    binding.dayIndicator7.setVisibility(View.INVISIBLE);
                    animateTo(binding.daySelection2, isRtl ? 6 : 2);
                    break;
                case Calendar.WEDNESDAY:
                    binding.dayIndicator1.setVisibility(View.INVISIBLE);
                    binding.dayIndicator2.setVisibility(View.INVISIBLE);
                    binding.dayIndicator3.setVisibility(isRtl ? View.INVISIBLE : View.VISIBLE);
                    binding.dayIndicator4.setVisibility(View.INVISIBLE);
                    binding.dayIndicator5.setVisibility(isRtl ? View.VISIBLE : View.INVISIBLE);
                    binding.dayIndicator6.setVisibility(View.INVISIBLE);
                    binding.dayIndicator7.setVisibility(View.INVISIBLE);
                    animateTo(binding.daySelection3, isRtl ? 5 : 3);
                    break;
                case Calendar.THURSDAY:
                    binding.dayIndicator1.setVisibility(View.INVISIBLE);
                    binding.dayIndicator2.setVisibility(View.INVISIBLE);
                    binding.dayIndicator3.setVisibility(View.INVISIBLE);
                    binding.dayIndicator4.setVisibility(View.VISIBLE);
                    binding.dayIndicator5.setVisibility(View.INVISIBLE);
                    binding.dayIndicator6.setVisibility(View.INVISIBLE);
                    binding.dayIndicator7.setVisibility(View.INVISIBLE);
                    animateTo(binding.daySelection4, 4);
                    break;
                case Calendar.FRIDAY:
                    binding.dayIndicator1.setVisibility(View.INVISIBLE);
                    binding.dayIndicator2.setVisibility(View.INVISIBLE);
                    binding.dayIndicator3.setVisibility(isRtl ? View.VISIBLE : View.INVISIBLE);
                    binding.dayIndicator4.setVisibility(View.INVISIBLE);
                    binding.dayIndicator5.setVisibility(isRtl ? View.INVISIBLE : View.VISIBLE);
                    binding.dayIndicator6.setVisibility(View.INVISIBLE);
                    binding.dayIndicator7.setVisibility(View.INVISIBLE);
                    animateTo(binding.daySelection5, isRtl ? 3 : 5);
                    break;
                default:
                    binding.dayIndicator1.setVisibility(View.INVISIBLE);
                    binding.dayIndicator2.setVisibility(isRtl ? View.VISIBLE : View.INVISIBLE);
                    binding.dayIndicator3.setVisibility(View.INVISIBLE);
                    binding.dayIndicator4.setVisibility(View.INVISIBLE);
                    binding.dayIndicator5.setVisibility(View.INVISIBLE);
                    binding.dayIndicator6.setVisibility(isRtl ? View.INVISIBLE : View.VISIBLE);
                    binding.dayIndicator7.setVisibility(View.INVISIBLE);
                    animateTo(binding.daySelection6, isRtl ? 2 : 6);
                    break;
            }
        } else if (viewMode == 6) {
            switch (weekday) {
                case Calendar.SUNDAY:
                    binding.dayIndicator1.setVisibility(View.INVISIBLE);
                    binding.dayIndicator2.setVisibility(isRtl ? View.INVISIBLE : View.VISIBLE);
                    binding.dayIndicator3.setVisibility(View.INVISIBLE);
                    binding.dayIndicator4.setVisibility(View.INVISIBLE);
                    binding.dayIndicator5.setVisibility(View.INVISIBLE);
                    binding.dayIndicator6.setVisibility(isRtl ? View.VISIBLE : View.INVISIBLE);
                    binding.dayIndicator7.setVisibility(View.INVISIBLE);
                    animateTo(binding.daySelection2, isRtl ? 6 : 2);
                    break;
                case Calendar.MONDAY:
                    binding.dayIndicator1.setVisibility(View.INVISIBLE);
                    binding.dayIndicator2.setVisibility(View.INVISIBLE);
                    binding.dayIndicator3.setVisibility(isRtl ? View.INVISIBLE : View.VISIBLE);
                    binding.dayIndicator4.setVisibility(View.INVISIBLE);
                    binding.dayIndicator5.setVisibility(isRtl ? View.VISIBLE : View.INVISIBLE);
                    binding.dayIndicator6.setVisibility(View.INVISIBLE);
                    binding.dayIndicator7.setVisibility(View.INVISIBLE);
                    animateTo(binding.daySelection3, isRtl ? 5 : 3);
                    break;
                case Calendar.TUESDAY:
                    binding.dayIndicator1.setVisibility(View.INVISIBLE);
                    binding.dayIndicator2.setVisibility(View.INVISIBLE);
                    binding.dayIndicator3.setVisibility(View.INVISIBLE);
                    binding.dayIndicator4.setVisibility(View.VISIBLE);
                    binding.dayIndicator5.setVisibility(View.INVISIBLE);
                    binding.dayIndicator6.setVisibility(View.INVISIBLE);
                    binding.dayIndicator7.setVisibility(View.INVISIBLE);
                    animateTo(binding.daySelection4, 4);
                    break;
                case Calendar.WEDNESDAY:
                    binding.dayIndicator1.setVisibility(View.INVISIBLE);
                    binding.dayIndicator2.setVisibility(View.INVISIBLE);
                    binding.dayIndicator3.setVisibility(isRtl ? View.VISIBLE : View.INVISIBLE);
                    binding.dayIndicator4.setVisibility(View.INVISIBLE);
                    binding.dayIndicator5.setVisibility(isRtl ? View.INVISIBLE : View.VISIBLE);
                    binding.dayIndicator6.setVisibility(View.INVISIBLE);
                    binding.dayIndicator7.setVisibility(View.INVISIBLE);
                    animateTo(binding.daySelection5, isRtl ? 3 : 5);
                    break;
                case Calendar.THURSDAY:
                    binding.dayIndicator1.setVisibility(View.INVISIBLE);
                    binding.dayIndicator2.setVisibility(isRtl ? View.VISIBLE : View.INVISIBLE);
                    binding.dayIndicator3.setVisibility(View.INVISIBLE);
                    binding.dayIndicator4.setVisibility(View.INVISIBLE);
                    binding.dayIndicator5.setVisibility(View.INVISIBLE);
                    binding.dayIndicator6.setVisibility(isRtl ? View.INVISIBLE : View.VISIBLE);
                    binding.dayIndicator7.setVisibility(View.INVISIBLE);
                    animateTo(binding.daySelection6, isRtl ? 2 : 6);
                    break;
                case Calendar.FRIDAY:
                    binding.dayIndicator1.setVisibility(isRtl ? View.VISIBLE : View.INVISIBLE);
                    binding.dayIndicator2.setVisibility(View.INVISIBLE);
                    binding.dayIndicator3.setVisibility(View.INVISIBLE);
                    binding.dayIndicator4.setVisibility(View.INVISIBLE);
                    binding.dayIndicator5.setVisibility(View.INVISIBLE);
                    binding.dayIndicator6.setVisibility(View.INVISIBLE);
                    binding.dayIndicator7.setVisibility(isRtl ? View.INVISIBLE : View.VISIBLE);
                    animateTo(binding.daySelection7, isRtl ? 1 : 7);
                    break;
                default:
                    binding.dayIndicator1.setVisibility(isRtl ? View.INVISIBLE : View.VISIBLE);
                    binding.dayIndicator2.setVisibility(View.INVISIBLE);
                    binding.dayIndicator3.setVisibility(View.INVISIBLE);
                    binding.dayIndicator4.setVisibility(View.INVISIBLE);
                    binding.dayIndicator5.setVisibility(View.INVISIBLE);
                    binding.dayIndicator6.setVisibility(View.INVISIBLE);
                    binding.dayIndicator7.setVisibility(isRtl ? View.VISIBLE : View.INVISIBLE);
                    animateTo(binding.daySelection1, isRtl ? 7 : 1);
                    break;
            }
        }
    }

    /**
     * Handles marking or unmarking this day as a period start. When hasData is true, the period
     * starting here is deleted. Otherwise the day is set as a start, either by shifting a nearby
     * period, ending one, confirming an insert through a dialog, or adding a new period directly.
     * Each completed change rebuilds the pager; the list is not rebuilt here.
     */
    public void onCycleChanged(boolean hasData) {
        final PeriodCompat lastPeriod = new PeriodCompat();
        lastPeriod.setMenses_start(currentCell.getNote().getDate());
        PeriodCompat tempPeriodCompat = AppSettings.periodHelper.findPeriodByStart(this, currentCell.getNote().getDate());
        // Reuses the stored period's id only when its start equals this day exactly, so the delete
        // and add below act on that record.
        if (tempPeriodCompat != null && tempPeriodCompat.getMenses_start() == lastPeriod.getMenses_start()) {
            lastPeriod.id = tempPeriodCompat.id;
        }
        if (!hasData) {
            tempPeriodCompat = AppSettings.periodHelper.findNearestPeriod(this, currentCell.getNote().getDate());
            if (tempPeriodCompat != null) {
                int p = AppSettings.periodHelper.daysBetween(tempPeriodCompat.getMenses_start(), currentCell.getNote().getDate());
                // A nearest period starting fewer than 4 days away is shifted instead of creating
                // a new one. For example, a period on day 10 tapped from day 12 gives p = 2.
                if (Math.abs(p) < 4) {
                    new PeriodAdjustHelper().adjustPeriod(this, tempPeriodCompat, p, null, SharedStateHolder.getInstance().listener);
                    loadWeek(selectedDate);
                    return;
                }
            }

            PeriodCompat nextPeriod = null;
            PeriodCompat lastPeriod2 = null;
            long date = currentCell.getNote().getDate();
            // Takes the first period in list order whose start day is before date as nextPeriod,
            // and the entry just before it in the list as lastPeriod2.
            for (int i = 0; i < AppSettings.getPeriods(this).size(); i++) {
                PeriodCompat period = AppSettings.getPeriods(this).get(i);
                if (AppSettings.periodHelper.getDayStart(period.getMenses_start()) < date) {
                    nextPeriod = period;
                    if (i != 0) {
                        lastPeriod2 = AppSettings.getPeriods(this).get(i - 1);
                    }
                    break;
                }
            }
            // When the loop found no earlier list neighbour, the last list entry is used instead,
            // unless date is on or after that entry's start.
            if (lastPeriod2 == null && AppSettings.getPeriods(this).size() > 0) {
                lastPeriod2 = AppSettings.getPeriods(this).get(AppSettings.getPeriods(this).size() - 1);
                if (date >= lastPeriod2.getMenses_start()) {
                    lastPeriod2 = null;
                }
            }
            if (nextPeriod != null) {
                // Its menses end is the start plus the absolute menses days. With a start on day 0
                // and 5 days, the end is day 5: a date of day 4 opens the conflict dialog, day 7
                // marks the menses end, day 12 offers an insert with p = 12, and day 16 falls
                // through.
                long nextPeriodEnd = AppSettings.periodHelper.addDays(nextPeriod.getMenses_start(), Math.abs(nextPeriod.getMensesDays(true)));
                if (date <= nextPeriodEnd) {
                    new PeriodConflictDialog().show(this, SharedStateHolder.getInstance().locale, nextPeriod.getMenses_start(), Math.abs(nextPeriod.getMensesDays(true)), date);
                    return;
                }
                if (date <= AppSettings.periodHelper.addDays(nextPeriodEnd, 2)) {
                    AppSettings.periodHelper.setMensesEnd(this, AppSettings.database, date);
                    loadWeek(selectedDate);
                    return;
                }
                if (date <= AppSettings.periodHelper.addDays(nextPeriodEnd, 10)) {
                    int p = AppSettings.periodHelper.daysBetween(nextPeriod.getMenses_start(), date);
                    new PeriodInsertDialog().show(this, SharedStateHolder.getInstance().locale, nextPeriod.getMenses_start(), Math.abs(nextPeriod.getMensesDays(true)), p, new PeriodInsertDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            AppSettings.periodHelper.addPeriod(EntryActivity.this, AppSettings.database, lastPeriod, true);
                            loadWeek(selectedDate);
                        }
                    });
                    return;
                }
            }
            if (lastPeriod2 != null) {
                // A new period from date is assumed to last the default menses length. lastPeriod2
                // starting no more than 2 days after that end means a merge is required, unless it
                // is the list's first entry and the latest period is fixed.
                long myPeriodEnd = AppSettings.periodHelper.addDays(date, AppSettings.periodHelper.getDefaultMensesLength(this));
                boolean myRequireEnd;
                if (lastPeriod2.getMenses_start() == AppSettings.getPeriods(this).get(0).getMenses_start() && UserSession.isLatestPeriodFixed(this)) {
                    myRequireEnd = false;
                } else {
                    if (lastPeriod2.getMenses_start() <= AppSettings.periodHelper.addDays(myPeriodEnd, 2)) {
                        myRequireEnd = true;
                    } else {
                        myRequireEnd = false;
                    }

                }
                final PeriodCompat myLastPeriod = lastPeriod2;
                final long lastStart = date;
                // When lastPeriod2 starts within 10 days of the assumed end, the user confirms an
                // insert. On a merge, lastPeriod2 is replaced by one period running from date to
                // lastPeriod2's menses end and period end. For example, a default length of 5,
                // date on day 0 and lastPeriod2 on day 6 need a merge, because 6 is not later than
                // 5 + 2.
                if (lastPeriod2.getMenses_start() <= AppSettings.periodHelper.addDays(myPeriodEnd, 10)) {
                    int p = AppSettings.periodHelper.daysBetween(lastStart, lastPeriod2.getMenses_start());
                    new PeriodInsertDialog().show(this, SharedStateHolder.getInstance().locale, lastStart, AppSettings.periodHelper.getDefaultMensesLength(this), p, new PeriodInsertDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            if (myRequireEnd) {
                                PeriodCompat p = new PeriodCompat();
                                p.setMenses_start(lastStart);
                                p.setMenses_length(AppSettings.periodHelper.daysBetween(lastStart, AppSettings.periodHelper.addDays(myLastPeriod.getMenses_start(), Math.abs(myLastPeriod.getMenses_length()))));
                                p.setPeriod_length(AppSettings.periodHelper.daysBetween(lastStart, AppSettings.periodHelper.addDays(myLastPeriod.getMenses_start(), myLastPeriod.getPeriod_length())));
                                AppSettings.periodHelper.deletePeriod(EntryActivity.this, AppSettings.database, myLastPeriod);
                                AppSettings.periodHelper.insertPeriod(EntryActivity.this, AppSettings.database, p, false, true, true);
                            } else {
                                AppSettings.periodHelper.addPeriod(EntryActivity.this, AppSettings.database, lastPeriod, true);
                            }
                            loadWeek(selectedDate);
                        }
                    });
                    return;
                }
            }
            // With no nearby period to adjust, end, insert or merge, a new period simply starts on
            // this day.
            AppSettings.periodHelper.addPeriod(this, AppSettings.database, lastPeriod, true);
            loadWeek(selectedDate);
        } else {
            AppSettings.periodHelper.deletePeriod(this, AppSettings.database, lastPeriod);
            loadWeek(selectedDate);
        }
    }

    /**
     * true clears the menses-end mark on the current note's date and false sets it; the pager is
     * then redrawn.
     */
    public void togglePeriod(boolean start) {
        if (start) {
            AppSettings.periodHelper.removeMensesEnd(this, AppSettings.database, currentCell.getNote().getDate());
        } else {
            AppSettings.periodHelper.setMensesEnd(this, AppSettings.database, currentCell.getNote().getDate());
        }
        loadWeek(selectedDate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, because buildMenu passes it to the list adapter.
        editFrom = getIntent().getIntExtra("edit_from", 0);
        findView();
        initData();
        initView();
        TrackerManager.getInstance().trackPage(this, "Entry            ");
        // Values that arrive through the observers are saved with source 100 and logged with the
        // label "watch". Water updates apply only while the loaded cell is today's.
        waterListener = new WaterObserver.Callback() {
            @Override
            public void onWaterChanged(final long updateTime, final String waterInfo, final long syncTime) {
                Log.e("CalendarEntryActivity", "onUpdate");
                if (currentCell == null || !DateFormatUtils.isToday(currentCell.getNote().getDate())) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Writes the received water value and both timestamps into the note
                            // before saving, so saveRecord keeps these times instead of stamping
                            // new ones.
                            currentCell.getNote().setWater(waterInfo);
                            currentCell.getNote().updateTime = syncTime;
                            currentCell.getNote().waterUpdateTime = updateTime;
                            saveRecord(true, 100);
                            loadWeek(selectedDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                EventLogger.trackUpdate("water", "watch");
                EventLogger.trackSectionUpdate("water", "watch");
            }
        };
        WaterObserver.Companion.getInstance().addListener(waterListener);
        // Period and medicine changes are already stored elsewhere, so these listeners only redraw
        // the pager.
        editPeriodListener = new EditPeriodObserver.Callback() {

            @Override
            public void onPeriodChanged() {
                Log.e("CalendarEntryActivity", "onUpdate");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadWeek(selectedDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                EventLogger.trackUpdate("editperiod", "watch");
            }
        };
        EditPeriodObserver.Companion.getInstance().addListener(editPeriodListener);
        medicineListener = new MedicineObserver.Callback() {

            @Override
            public void onMedicineChanged() {
                Log.e("CalendarEntryActivity", "onUpdate");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadWeek(selectedDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                EventLogger.trackUpdate("medicine", "watch");
                EventLogger.trackSectionUpdate("medicine", "watch");
            }
        };
        MedicineObserver.Companion.getInstance().addListener(medicineListener);

        flowListener = new FlowObserver.Callback() {
            @Override
            public void onFlowChanged(final long updateTime, final SymptomsValue value, final long syncTime) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            currentCell.getNote().updateTime = syncTime;
                            currentCell.getNote().flowUpdateTime = updateTime;
                            currentCell.getNote().setSymptoms(value.toNoteValue());
                            // Sets the flag before saving, so the flow update can mark the menses
                            // end in saveRecord.
                            needMensesEndCheck = true;
                            saveRecord(true, 100);
                            loadWeek(selectedDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                EventLogger.trackUpdate("flow", "watch");
                EventLogger.trackSectionUpdate("flow", "watch");
            }
        };
        FlowObserver.Companion.getInstance().addListener(flowListener);

        temperatureListener = new TemperatureObserver.Callback() {
            @Override
            public void onTemperatureChanged(final long updateTime, final TemperatureValue value, final long syncTime) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            currentCell.getNote().updateTime = syncTime;
                            currentCell.getNote().temperatureUpdateTime = updateTime;
                            currentCell.getNote().setTemperature(value.toNoteValue());
                            saveRecord(true, 100);
                            loadWeek(selectedDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                EventLogger.trackUpdate("temperature", "watch");
                EventLogger.trackSectionUpdate("temperature", "watch");
            }
        };
        TemperatureObserver.Companion.getInstance().addListener(temperatureListener);

        weightListener = new WeightObserver.Callback() {
            @Override
            public void onWeightChanged(final long updateTime, final WeightValue value, final long syncTime) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            currentCell.getNote().updateTime = syncTime;
                            currentCell.getNote().weightUpdateTime = updateTime;
                            currentCell.getNote().setWeight(value.toNoteValue());
                            saveRecord(true, 100);
                            loadWeek(selectedDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                EventLogger.trackUpdate("weight", "watch");
                EventLogger.trackSectionUpdate("weight", "watch");
            }
        };
        WeightObserver.Companion.getInstance().addListener(weightListener);
        // For a water launch, scrolls the list to its last position.
        if (getIntent().getBooleanExtra(EXTRA_TYPE_WATER, false)) {
            if (binding.entryList.getAdapter() != null) {
                binding.entryList.smoothScrollToPosition(binding.entryList.getAdapter().getItemCount() - 1);
            }
        }

        long fromPillDate = getIntent().getLongExtra(EXTRA_DATE_PILL, -1);
        // A pill launch suppresses scroll reports, finishes any entry screen registered earlier,
        // and opens the pill page for result 7 with the given ids and date. Other launches log the
        // screen as shown right away.
        if (fromPillDate > -1) {
            fromPill = true;
            if (AppConfig.getInstance().entryActivity != null) {
                AppConfig.getInstance().entryActivity.finish();
            }
            int id = getIntent().getIntExtra(EXTRA_ID, -1);
            int pillId = getIntent().getIntExtra(EXTRA_PILL_ID, -1);
            Intent intent = new Intent(this, AddPillActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("pill_id", pillId);
            intent.putExtra("date", fromPillDate);
            startActivityForResult(intent, 7);
        } else {
            EventLogger.trackShow("all");
        }
        // Registration comes last, so the finish call above reaches the older instance and not
        // this one.
        AppConfig.getInstance().entryActivity = this;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the close button, so the ad check and the date
        // result apply there too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the registration only if it still points to this instance, because a newer entry
        // screen may already have replaced it.
        if (AppConfig.getInstance().entryActivity == this) {
            AppConfig.getInstance().entryActivity = null;
        }
        if (waterListener != null) {
            WaterObserver.Companion.getInstance().removeListener(waterListener);
        }
        if (editPeriodListener != null) {
            EditPeriodObserver.Companion.getInstance().removeListener(editPeriodListener);
        }
        if (medicineListener != null) {
            MedicineObserver.Companion.getInstance().removeListener(medicineListener);
        }
        if (weightListener != null) {
            WeightObserver.Companion.getInstance().removeListener(weightListener);
        }
        if (temperatureListener != null) {
            TemperatureObserver.Companion.getInstance().removeListener(temperatureListener);
        }
        if (flowListener != null) {
            FlowObserver.Companion.getInstance().removeListener(flowListener);
        }
    }
}
