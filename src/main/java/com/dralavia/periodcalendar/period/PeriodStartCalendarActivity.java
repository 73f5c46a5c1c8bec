/*
 * Lets the user edit period days on a vertical list of months, backed by one map of day entries
 * that the calendar adapter shares. onCreate calls findView, initData and initView in that order,
 * because each step relies on views or values set by the one before. A background thread builds
 * the period map, and the main-thread handler copies it into the shared map when MSG_LOADED
 * arrives. The first edit in the grid sets hasChanges and makes the done button save. saveChanges
 * writes the map on another thread, and MSG_SAVED then closes the screen. The static hasChanges
 * and isSaving flags decide what back() does, and a merger listener closes the screen when period
 * data is merged.
 */
package com.dralavia.periodcalendar.period;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppRefreshHelper;

import app.braravex.PeriodDataMerger;

import entity.DayEvents;

import app.core.DateUtils;

import app.log.CrashReporter;

import app.periodedit.PeriodEditUtil;

import app.remoteconfig.GlobalSettings;
import app.remoteconfig.SettingsUtils;

import app.backup2.EventReporter;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.ToolbarActivity;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.view.PCRecyclerView;

import dialog.ThemedAlertDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 编辑日历
 */

public class PeriodStartCalendarActivity extends ToolbarActivity {
    private PeriodCalendarAdapter adapter;
    /**
     * The seven header labels in display order. findView fills them, and setupWeekTitles then sets
     * their text.
     */
    private TextView[] weekTitles = new TextView[7];
    /**
     * This one instance is handed to the adapter. MSG_LOADED refills it in place so the adapter
     * keeps reading the same object.
     */
    private HashMap<Long, DayEvents> dateInfoMap = new HashMap<>();
    private PCRecyclerView calendarRecyclerView;
    private RelativeLayout doneLayout;
    private long today;
    /**
     * Month to scroll to on open. It never lies after today.
     */
    private long editTime;
    /**
     * When it is 1, the done button saves at once. Any other value makes the button call back()
     * until an edit rewires it.
     */
    private int editFrom;
    /**
     * While true, the Today menu item is hidden whatever the scroll position.
     */
    private boolean isAtToday = false;
    /**
     * Adapter position of today's month. It is also the target of the Today menu item.
     */
    private int todayPosition;

    private PeriodDataMerger.PeriodDataListener updateListener;

    /**
     * Static, so every instance shares it. initData, saveChanges and the discard choice in back()
     * reset these flags.
     */
    public static boolean hasChanges;
    public static boolean isSaving;
    private final int MSG_SAVED = 101, MSG_LOADED = 102;
    /**
     * Created while the activity is being constructed, so it binds to that thread's looper. The
     * map, the adapter and the screen are therefore touched only there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVED:
                    // isSaving is cleared before back() runs, or back() would return early.
                    // hasChanges was already cleared in saveChanges, so back() finishes without
                    // asking.
                    isSaving = false;
                    PeriodStartCalendarActivity.this.setResult(RESULT_OK);
                    PeriodStartCalendarActivity.this.back();
                    AppRefreshHelper.sendPeriodData(PeriodStartCalendarActivity.this);
                    break;
                case MSG_LOADED:
                    // Fills the period map with what the loading thread built, then shows it.
                    dateInfoMap.clear();
                    // The cast matches the map built by PeriodEditUtil.createPeriodMap in
                    // initView's loader thread.
                    dateInfoMap.putAll((Map<Long, DayEvents>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void setupWeekTitles() {
        Calendar cal = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Each case below maps it
        // to today's column index so that column is drawn in black.
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);
        String[] week = new String[7];
        int weekStyle = SettingsUtils.getWeekStartStyle(this);
        switch (weekStyle) {
            case 0:
                week[0] = getString(R.string.sunday);
                week[1] = getString(R.string.monday);
                week[2] = getString(R.string.tuesday);
                week[3] = getString(R.string.wednesday);
                week[4] = getString(R.string.thursday);
                week[5] = getString(R.string.friday);
                week[6] = getString(R.string.saturday);
                // With Sunday first, the index is dayWeek - 1; Wednesday (4) gives column 3.
                weekTitles[dayWeek - 1].setTextColor(getResources().getColor(R.color.md_text_black));
                break;
            case 1:
                week[0] = getString(R.string.monday);
                week[1] = getString(R.string.tuesday);
                week[2] = getString(R.string.wednesday);
                week[3] = getString(R.string.thursday);
                week[4] = getString(R.string.friday);
                week[5] = getString(R.string.saturday);
                week[6] = getString(R.string.sunday);

                // With Monday first, Sunday (1) goes to the last column. Other days use dayWeek -
                // 2, so Monday (2) gives column 0.
                if (dayWeek == 1) {
                    weekTitles[6].setTextColor(getResources().getColor(R.color.md_text_black));
                } else {
                    weekTitles[dayWeek - 2].setTextColor(getResources().getColor(R.color.md_text_black));
                }
                break;
            default:
                week[0] = getString(R.string.saturday);
                week[1] = getString(R.string.sunday);
                week[2] = getString(R.string.monday);
                week[3] = getString(R.string.tuesday);
                week[4] = getString(R.string.wednesday);
                week[5] = getString(R.string.thursday);
                week[6] = getString(R.string.friday);
                // With Saturday first, Saturday (7) goes to column 0. Other days use dayWeek
                // itself, so Sunday (1) gives column 1.
                if (dayWeek == 7) {
                    weekTitles[0].setTextColor(getResources().getColor(R.color.md_text_black));
                } else {
                    weekTitles[dayWeek].setTextColor(getResources().getColor(R.color.md_text_black));
                }
                break;
        }
        for (int i = 0; i < week.length; i++) {
            weekTitles[i].setText(week[i]);
        }
    }

    @Override
    public void findView() {

        super.initToolbar(getString(R.string.edit_period), R.color.pin_text_on, R.drawable.ic_close);
        weekTitles[0] = (TextView) findViewById(R.id.first_of_week);
        weekTitles[1] = (TextView) findViewById(R.id.second_of_week);
        weekTitles[2] = (TextView) findViewById(R.id.third_of_week);
        weekTitles[3] = (TextView) findViewById(R.id.fourth_of_week);
        weekTitles[4] = (TextView) findViewById(R.id.fifth_of_week);
        weekTitles[5] = (TextView) findViewById(R.id.sixth_of_week);
        weekTitles[6] = (TextView) findViewById(R.id.seventh_of_week);
        for (int i = 0; i < 7; i++) {
            // Fixes the header label size at 13sp.
            weekTitles[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        calendarRecyclerView = (PCRecyclerView) findViewById(R.id.calendar_layout);
        calendarRecyclerView.setSpeedScale(0.5);
        doneLayout = (RelativeLayout) findViewById(R.id.done_layout);
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isSaving check stops a second tap from starting another save thread while
                // one is running.
                if (editFrom == 1) {
                    if (!isSaving) {
                        saveChanges();
                    }
                } else {
                    back();
                }
            }
        });

    }

    @Override
    public void initData() {
        isSaving = false;
        today = DateUtils.periodCalculator.getTodayMillis();

        // Defaults to today when no "edit_time" extra is given. Math.min pulls a later date back
        // to today.
        editTime = getIntent().getLongExtra("edit_time", today);
        editTime = Math.min(editTime, today);
        editFrom = getIntent().getIntExtra("edit_from", 0);

    }

    @Override
    public void initView() {
        setupWeekTitles();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Lays items out from the bottom, where the latest months sit.
        layoutManager.setStackFromEnd(true);
        calendarRecyclerView.setLayoutManager(layoutManager);
        calendarRecyclerView.setItemAnimator(null);
        // Both flags are passed as false, for single selection and for showing notes.
        adapter = new PeriodCalendarAdapter(this, false, dateInfoMap, false,
                new PeriodCalendarAdapter.DayClickCallback() {
                    @Override
                    public void onClick() {
                        onCalendarEdited();
                    }
                });
        calendarRecyclerView.setAdapter(adapter);

        todayPosition = adapter.getMonthPosition(today);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scrolls to editTime's month 200 ms after initView, not at once.
                calendarRecyclerView.scrollToPosition(adapter.getMonthPosition(editTime));
            }
        }, 200);

        // True when editTime equals today, which includes a later date that was clamped to today.
        isAtToday = (today == editTime);
        calendarRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any change of scroll state clears isAtToday and rebuilds the menu, so the Today
                // item can show again.
                invalidateOptionsMenu();
                isAtToday = false;
            }
        });
        // Until this result arrives, the adapter binds its months against the still empty map.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(MSG_LOADED, PeriodEditUtil.createPeriodMap()).sendToTarget();
            }
        }).start();

    }
    private void saveChanges() {
        // Clearing hasChanges first lets the back() call made on MSG_SAVED finish without the save
        // prompt.
        hasChanges = false;
        isSaving = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PeriodEditUtil.savePeriods(PeriodStartCalendarActivity.this, dateInfoMap);
                // For this entry point only, it looks up the period that contains today. If that
                // period has the same menses start as the first entry in DateUtils.getPeriods(),
                // its length is stored again as an absolute value.
                if (editFrom == 1) {
                    PeriodCompat tempItem = DateUtils.periodCalculator.getPeriodByDate(PeriodStartCalendarActivity.this,
                            DateUtils.periodCalculator.getTodayMillis());
                    if (tempItem != null && DateUtils.getPeriods().size() > 0) {
                        PeriodCompat item = DateUtils.getPeriods().get(0);
                        if (item.getMenses_start() == tempItem.getMenses_start()) {
                            tempItem.setMenses_length(Math.abs(tempItem.getMenses_length()));
                            DateUtils.periodStore.updatePeriod(PeriodStartCalendarActivity.this, tempItem);
                        }
                    }
                }
                // Hands off to the main thread, which clears isSaving and closes the screen.
                handler.sendEmptyMessage(MSG_SAVED);
            }
        }).start();
    }

    private void onCalendarEdited() {
        // After any edit, the done button always saves, whatever editFrom is.
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSaving) {
                    saveChanges();
                }
            }
        });
        hasChanges = true;
    }

    @Override
    public void back() {
        // Ignored while a save is running, so the screen stays open until MSG_SAVED arrives.
        if (isSaving) {
            return;
        }
        if (hasChanges) {
            try {
                androidx.appcompat.app.AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(PeriodStartCalendarActivity.this);
                builder.setMessage(getString(R.string.save_changes));
                // Saving closes the screen later, through MSG_SAVED, not here.
                builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveChanges();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Discarding clears the flag so a later back() on this class finishes
                        // without asking again.
                        hasChanges = false;
                        finish();
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();
            } catch (WindowManager.BadTokenException e) {
                CrashReporter.getInstance().recordException2(this, e);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reports the event before super.onCreate. The counter is incremented once on each
        // creation.
        EventReporter.getInstance().reportEvent(this, "period输入", "每日总输入", String.valueOf(GlobalSettings.incrementPeriodTimes(this)));
        super.onCreate(savedInstanceState);
        setContentViewCustom(R.layout.activity_add_start_calendar);
        findView();
        initData();
        initView();
        updateListener = new PeriodDataMerger.PeriodDataListener() {
            @Override
            public void onPeriodMerged() {
                Log.e("StartCalendarActivity", "onUpdate");
                // finish is posted to the UI thread, whatever thread the merger calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PeriodStartCalendarActivity.this.finish();
                    }
                });
            }
        };
        // Registered on the shared merger instance. onDestroy removes it again so the instance no
        // longer holds this activity.
        PeriodDataMerger.COMPANION.getInstance().addListener(updateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateListener != null) {
            PeriodDataMerger.COMPANION.getInstance().removeListener(updateListener);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Skips the Today item entirely until the list view has been found.
        if (calendarRecyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) calendarRecyclerView.getLayoutManager();
            if (!isAtToday) {
                // The Today item appears only while today's month lies outside the visible rows.
                // Showing rows 10 to 14 with today at 14 leaves it out.
                if (layoutManager.findFirstVisibleItemPosition() > todayPosition || layoutManager.findLastVisibleItemPosition() < todayPosition) {
                    getMenuInflater().inflate(R.menu.today, menu);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_today) {
            // Jumps straight to today's month. Setting isAtToday then hides the Today item when
            // the menu is rebuilt.
            calendarRecyclerView.scrollToPosition(todayPosition);
            isAtToday = true;
            invalidateOptionsMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTAG() {
        // Identifies this screen as its TAG.
        TAG = "PeriodStartCalendarActivity";
    }

}
