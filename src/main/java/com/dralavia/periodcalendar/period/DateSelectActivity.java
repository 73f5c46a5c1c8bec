/*
 * Shows a scrollable calendar for picking a date, seeded with at most one preselected day taken
 * from the launching intent. onCreate runs findView, initData and initView in that order. The
 * views must exist before initView labels the weekday header, and selectedPeriods must exist
 * before the adapter is built over it. The pendingScroll flag and todayPosition are shared between
 * the scroll listener and the options menu, so the today action is offered only when no scroll
 * started by the activity is pending.
 */
package com.dralavia.periodcalendar.period;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.BaseToolbarActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.period.model.PeriodEdit;
import com.dralavia.periodcalendar.view.PCRecyclerView;

import com.dralavia.periodcalendar.data.DateHelper;
import ei.WeekStartUtil;
import tn.ActivityClickListener;

import java.util.Calendar;
import java.util.HashMap;

public class DateSelectActivity extends BaseToolbarActivity {
    public final TextView[] weekDayViews = new TextView[7];
    public RelativeLayout doneLayout;
    /**
     * Keyed by the day's millisecond value; this same map instance is handed to PeriodEditAdapter
     * in initView.
     */
    public HashMap<Long, PeriodEdit> selectedPeriods;
    public PeriodEditAdapter adapter;
    public long todayMillis;
    // true while a scroll started by the activity itself is pending
    public boolean pendingScroll = false;
    public PCRecyclerView calendarView;
    /**
     * Adapter position of today, computed once in initView and reused by both the menu check and
     * the today action.
     */
    public int todayPosition;


    @Override
    public void setTAG() {
        TAG = "DateSelectActivity";
    }


    @Override
    public void initData() {
        todayMillis = DateHelper.getToday();

        // A missing extra reads as 0. Both 0 and -1 mean no preselected date, so the map then
        // starts empty.
        long time = getIntent().getLongExtra("select_date", 0);

        //初始化时加入被选择的日期
        selectedPeriods = new HashMap<>();
        if (time != 0 && time != -1) {
            PeriodEdit periodEdit = new PeriodEdit();
            selectedPeriods.put(time, periodEdit);
        }
    }

    @Override
    public void initView() {
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; each branch maps today's value to
        // its header column and darkens that column's text.
        int day = c.get(Calendar.DAY_OF_WEEK);
        String[] weekDays = new String[7];
        switch (WeekStartUtil.getWeekStartType(this)) {
            case 0:
                weekDays[0] = getString(R.string.cal_sunday);
                weekDays[1] = getString(R.string.cal_monday);
                weekDays[2] = getString(R.string.cal_tuesday);
                weekDays[3] = getString(R.string.cal_wednesday);
                weekDays[4] = getString(R.string.cal_thursday);
                weekDays[5] = getString(R.string.cal_friday);
                weekDays[6] = getString(R.string.cal_saturday);
                // Sunday-first: the column is the value minus one, so Wednesday (4) lands in
                // column 3.
                weekDayViews[day - 1].setTextColor(getResources().getColor(R.color.md_text_black));
                break;
            case 1:
                weekDays[0] = getString(R.string.cal_monday);
                weekDays[1] = getString(R.string.cal_tuesday);
                weekDays[2] = getString(R.string.cal_wednesday);
                weekDays[3] = getString(R.string.cal_thursday);
                weekDays[4] = getString(R.string.cal_friday);
                weekDays[5] = getString(R.string.cal_saturday);
                weekDays[6] = getString(R.string.cal_sunday);

                // Monday-first: Monday (2) becomes column 0 and Tuesday (3) column 1, while Sunday
                // (1) wraps to the last column, 6.
                if (day != 1) {
                    day = day - 2;
                } else {
                    day = 6;
                }
                weekDayViews[day].setTextColor(getResources().getColor(R.color.md_text_black));
                break;
            default:
                weekDays[0] = getString(R.string.cal_saturday);
                weekDays[1] = getString(R.string.cal_sunday);
                weekDays[2] = getString(R.string.cal_monday);
                weekDays[3] = getString(R.string.cal_tuesday);
                weekDays[4] = getString(R.string.cal_wednesday);
                weekDays[5] = getString(R.string.cal_thursday);
                weekDays[6] = getString(R.string.cal_friday);

                // Saturday-first: Saturday (7) is column 0, and Sunday (1) through Friday (6) land
                // on the column equal to their value, e.g. Monday (2) goes to column 2.
                weekDayViews[day == 7 ? 0 : day].setTextColor(getResources().getColor(R.color.md_text_black));
                break;
        }

        for (int i = 0; i < 7; i++) {
            weekDayViews[i].setText(weekDays[i]);
        }

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setStackFromEnd(true);
        calendarView.setLayoutManager(manager);

        calendarView.setItemAnimator(null);
        // When the adapter reports ready, the finish-only listener that findView put on the done
        // button is replaced with an ActivityClickListener.
        adapter = new PeriodEditAdapter(this, selectedPeriods, true, new PeriodEditAdapter.OnAdapterReadyListener() {
            @Override
            public void onReady() {
                doneLayout.setOnClickListener(new ActivityClickListener(DateSelectActivity.this));
            }
        });
        calendarView.setAdapter(adapter);
        todayPosition = adapter.getPositionForDate(todayMillis);

        // Today's position is looked up again and passed to calendarView after a 200 ms delay, not
        // straight away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                calendarView.scrollToPosition(adapter.getPositionForDate(todayMillis));
            }
        }, 200);

        // Set before the listener is attached so the today item stays hidden at first. Every
        // scroll state change clears the flag and rebuilds the menu, so the item can reappear.
        pendingScroll = true;
        calendarView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                invalidateOptionsMenu();
                pendingScroll = false;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }


    @Override
    public void findView() {
        initToolbar(R.drawable.ic_close, getString(R.string.select_date));

        weekDayViews[0] = findViewById(R.id.first_of_week);
        weekDayViews[1] = findViewById(R.id.second_of_week);
        weekDayViews[2] = findViewById(R.id.third_of_week);
        weekDayViews[3] = findViewById(R.id.fourth_of_week);
        weekDayViews[4] = findViewById(R.id.fifth_of_week);
        weekDayViews[5] = findViewById(R.id.sixth_of_week);
        weekDayViews[6] = findViewById(R.id.seventh_of_week);
        for (int i = 0; i < 7; i++) {
            weekDayViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        calendarView = findViewById(R.id.calendar_layout);
        calendarView.setSpeedScale(0.5);
        doneLayout = findViewById(R.id.done_layout);
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView reads the views from findView and selectedPeriods from initData,
        // and would hit a null reference if it ran earlier.
        setContentViewCustom(R.layout.activity_add_start_calendar);
        findView();
        initData();
        initView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (calendarView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) calendarView.getLayoutManager();
            // The today item is inflated only when no activity-started scroll is pending and the
            // first and last positions from the layout manager pass the comparison with
            // todayPosition; otherwise the menu stays empty.
            if (!pendingScroll && (layoutManager.findFirstVisibleItemPosition() > todayPosition || layoutManager.findLastVisibleItemPosition() < todayPosition)) {
                getMenuInflater().inflate(R.menu.today, menu);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_today) {
            // Flags the scroll as started by the activity and rebuilds the menu, which hides the
            // today item until the next scroll state change clears the flag.
            calendarView.scrollToPosition(todayPosition);
            pendingScroll = true;
            invalidateOptionsMenu();
        }

        return super.onOptionsItemSelected(item);
    }
}
