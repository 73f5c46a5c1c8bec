package com.dralavia.periodcalendar;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.calendar.CalendarFragmentV2;
import com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.month.MonthCalendarView;
import com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.month.MonthView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.backup2.CalendarCellBuilder;
import app.core.AppData;
import app.periodedit.PeriodEditUtil;
import app.remoteconfig.SettingsUtils;
import entity.DayEvents;
import app.core.DateUtils;
import app.core.PeriodCalculator;

import static com.dralavia.periodcalendar.StartChainTest.DAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New UI, Calendar tab: a day tapped twice offers "Period starts" / "Period ends"; the period is stored and predicted on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTabTest {

    @Test
    public void periodLoggedOnTheMonthGridIsStoredAndPredictedOn() {
        long start = StartChainTest.today() - 10 * DAY, end = start + 3 * DAY;
        StartChainTest.seedUser(RuntimeEnvironment.getApplication(), "", 0, start - 35 * DAY, 5, 28);
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        DailyLogTest.tapCompose(main, "Calendar");
        // A day with nothing logged shows no intimacy in the detail panel.
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.detail_item_5).getVisibility());

        pick(main, start, "Period starts");
        pick(main, end, "Period ends");

        List<PeriodCompat> periods = DateUtils.getPeriods(main);
        assertEquals(2, periods.size());
        assertEquals(start, PeriodCalculator.toDay(periods.get(0).getMenses_start()));
        assertEquals(3, periods.get(0).getMenses_length()); // four days: stored as days - 1
        assertEquals(35, periods.get(1).getPeriod_length()); // the earlier cycle now ends on the new start
        CalendarFragmentV2 calendar = (CalendarFragmentV2) main.getSupportFragmentManager().findFragmentById(R.id.tab_calendar_container);
        Cell next = calendar.getViewState().cellMap.get(AppData.dateUtil.dayKey(start + 28 * DAY));
        assertTrue("no predicted start 28 days on", next != null && next.isMensesStart() && next.isPrediction());
    }

    @Test
    public void deletingTheLatestPeriodWorksOutTheEarlierCycleAgain() {
        long start = StartChainTest.today() - 10 * DAY;
        StartChainTest.seedUser(RuntimeEnvironment.getApplication(), "", 0, start - 42 * DAY, 3, 28);
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        DailyLogTest.tapCompose(main, "Calendar");
        pick(main, start, "Period starts");
        assertEquals(42, DateUtils.getPeriods(main).get(1).getPeriod_length());
        pick(main, start, "Delete this period");
        List<PeriodCompat> periods = DateUtils.getPeriods(main);
        assertEquals(1, periods.size());
        assertEquals(28, periods.get(0).getPeriod_length()); // the average, not the 42 days to the deleted start
    }

    @Test
    public void removingAPeriodEndLeavesThePeriodWithoutAnEnd() {
        long start = StartChainTest.today() - 10 * DAY;
        StartChainTest.seedUser(RuntimeEnvironment.getApplication(), "", 0, start, 3, 28); // four days, end logged
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        DailyLogTest.tapCompose(main, "Calendar");
        pick(main, start + 3 * DAY, "Remove period end");
        assertEquals(-3, DateUtils.getPeriods(main).get(0).getMenses_length()); // the average, no end logged
    }

    @Test
    public void aFixedPeriodLengthIsTheOnePredicted() {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 10 * DAY, 3, 28); // four days logged
        SettingsUtils.getPreferences(app).edit().putInt("period_length_type", 4).putInt("menses_length", 5).commit();
        DateUtils.reloadPeriods(app);
        assertEquals(5, DateUtils.calculator.getAverageMensesLength(app)); // six days, as set
    }

    @Test
    public void periodEditorUnticksASavedDayKeepsTheCycleAndOvulationFollowsTheLutealSetting() {
        Context app = RuntimeEnvironment.getApplication();
        long start = StartChainTest.today() - 10 * DAY;
        StartChainTest.seedUser(app, "", 0, start, 3, 35); // four days, a 35-day cycle
        SettingsUtils.getPreferences(app).edit().putInt("cycle_length", 35).putInt("luteal_length", 12).commit();
        DateUtils.reloadPeriods(app);
        HashMap<Long, DayEvents> days = PeriodEditUtil.createPeriodMap();
        PeriodEditUtil.toggleCheck(app, days, DateUtils.calculator.toKey(DateUtils.calculator.addDays(start, 3)), true, animate -> { });
        PeriodEditUtil.savePeriods(app, days);
        PeriodCompat p = DateUtils.getPeriods(app).get(0);
        assertEquals("the saved last day is not unticked", 2, p.getMenses_length());
        assertEquals("the cycle length became the bleeding days", 35, p.getPeriod_length());
        long ovulation = DateUtils.calculator.addDays(start, 35 - 12);
        Cell cell = new CalendarCellBuilder().buildCells(app, DateUtils.calculator, DateUtils.periodDao, start, ovulation + 5 * DAY)
                .get(DateUtils.calculator.formatDateKey(ovulation));
        assertTrue("no ovulation 12 days before the next period", cell != null && cell.isOvulation());
    }

    @Test
    public void calendarTabShowsANewLutealSettingOnReturn() {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 14 * DAY, 4, 28);
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        DailyLogTest.tapCompose(main, "Calendar");
        CalendarFragmentV2 calendar = (CalendarFragmentV2) main.getSupportFragmentManager().findFragmentById(R.id.tab_calendar_container);
        long inTwoDays = StartChainTest.today() + 2 * DAY;
        assertTrue(!calendar.getViewState().cellMap.get(AppData.dateUtil.dayKey(inTwoDays)).isOvulation());
        android.app.Instrumentation screen = new android.app.Instrumentation();
        screen.callActivityOnStop(main); // a settings page in front
        SettingsUtils.getPreferences(app).edit().putInt("luteal_length", 12).commit();
        screen.callActivityOnStart(main);
        idle(500);
        assertTrue(calendar.getViewState().cellMap.get(AppData.dateUtil.dayKey(inTwoDays)).isOvulation());
    }

    /** Taps the day twice on the month grid (paging back a month if needed) and picks the action from the day's menu. */
    private static void pick(TabActivityV2 main, long day, String action) {
        tapDay(main, day);
        tapDay(main, day);
        choose(action);
    }

    static void choose(String action) {
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue("no day menu", menu != null && menu.isShowing());
        ListView items = menu instanceof android.app.AlertDialog ? ((android.app.AlertDialog) menu).getListView()
                : ((androidx.appcompat.app.AlertDialog) menu).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (action.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(null, i, i);
                idle(1000);
                return;
            }
        }
        throw new AssertionError("no " + action + " in the day menu");
    }

    @Test
    public void oldUiCalendarLogsAPeriodStartOnADayTappedTwice() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 40 * DAY, 4, 28);
        app.getSharedPreferences("PC", Context.MODE_PRIVATE).edit().putBoolean("is_new_ui", false).commit();
        MainActivity main = StartChainTest.startApp(MainActivity.class);
        main.findViewById(R.id.main_calendar).performClick();
        CalendarActivity calendar = DailyLogTest.next(main, CalendarActivity.class);
        View today = calendar.findViewById(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < 2 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(150); // taps closer than 100 ms (clock time) are dropped
            today.performClick(); // the first tap selects the day (today may be selected already)
            idle(500);
        }
        choose("Period starts");
        List<PeriodCompat> periods = DateUtils.getPeriods(calendar);
        assertEquals(2, periods.size());
        assertEquals(StartChainTest.today(), PeriodCalculator.toDay(periods.get(0).getMenses_start()));
    }

    private static void tapDay(TabActivityV2 main, long day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        int dom = c.get(Calendar.DAY_OF_MONTH);
        MonthCalendarView pager = main.findViewById(R.id.month_calendar_view);
        DailyLogTest.frame(main);
        if (pager.getCurrentMonthView().month != c.get(Calendar.MONTH)) {
            pager.setCurrentItem(pager.getCurrentItem() - 1, false); // swipe to the month before
            idle(1000);
            DailyLogTest.frame(main);
        }
        MonthView month = pager.getCurrentMonthView();
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                // Row 0 may hold the month before's tail, rows 4-5 the month after's head.
                if (month.cellDays[row][col] != dom || (row == 0 && dom > 7) || (row >= 4 && dom < 15)) continue;
                float x = (col + 0.5f) * month.cellWidth, y = (row + 0.5f) * month.cellHeight;
                long t = SystemClock.uptimeMillis();
                month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                idle(1000);
                return;
            }
        }
        throw new AssertionError("day " + dom + " not on the grid");
    }

    private static void idle(long ms) {
        DailyLogTest.idle(ms);
    }
}
