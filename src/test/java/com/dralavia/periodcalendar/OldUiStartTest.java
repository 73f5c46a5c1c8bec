package com.dralavia.periodcalendar;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.dralavia.periodcalendar.model.SettingItem;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.setting.AccountActivity;
import com.dralavia.periodcalendar.setting.MensesPredictionActivity;
import com.dralavia.periodcalendar.setting.OvulationPredictionActivity;
import com.dralavia.periodcalendar.setting.PasswordActivity;
import com.dralavia.periodcalendar.setting.PeriodPredictionActivity;

import com.dralavia.periodcalendar.setting.ReminderActivity;

import app.core.AppSettings;
import app.core.DateUtils;
import app.core.GlobalState;
import db.Databases;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Old UI: with the new UI turned off, the start opens MainActivity (first the first-run page for a new user); its cards and buttons open its screens. */
@RunWith(RobolectricTestRunner.class)
public class OldUiStartTest {

    @Test
    public void oldUiHomeOpensItsScreens() {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 5 * StartChainTest.DAY, 4, 28);
        app.getSharedPreferences("PC", Context.MODE_PRIVATE).edit().putBoolean("is_new_ui", false).commit();
        MainActivity main = StartChainTest.startApp(MainActivity.class);
        assertEquals("Next period in 23 days", ((TextView) main.findViewById(R.id.tv_tip1)).getText().toString());
        ((android.view.View) main.findViewById(R.id.iv_bg).getParent()).performClick(); // the period card
        assertFalse(Ui.open(main, CalendarActivity.class).isFinishing());
        main.findViewById(R.id.start_end_tip).performClick(); // the card's button starts a period today
        Ui.idle(500);
        assertEquals("Period day 1", ((TextView) main.findViewById(R.id.tv_tip1)).getText().toString());
        int[] buttons = {R.id.main_setting, R.id.main_chart, R.id.main_reminder};
        Class<?>[] screens = {SettingActivity.class, ChartActivity.class, ReminderActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            @SuppressWarnings("unchecked")
            Activity screen = Ui.open(main, (Class<? extends Activity>) screens[i]);
            assertFalse(screens[i].getSimpleName() + " closed", screen.isFinishing());
        }
    }

    @Test
    public void newUserGoesThroughTheFirstRunPageOnce() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("PC", Context.MODE_PRIVATE).edit().putBoolean("is_new_ui", false).commit();
        AppSettings.getInstance().showWelcome = true; // a new process
        MainActivity main = StartChainTest.startApp(MainActivity.class);
        GlobalState.getInstance().resultTime = StartChainTest.today() - 3 * StartChainTest.DAY; // the start picker's answer
        WelcomeActivity welcome = Ui.open(main, WelcomeActivity.class);
        assertEquals("Period length", ((TextView) welcome.findViewById(R.id.menses_tip_title)).getText().toString());
        assertEquals("3 days ago", app.getString(R.string.days_ago, 3, "3")); // the period start page's words
        ((TextView) welcome.findViewById(R.id.dialog_edittext_cycle)).setText("30");
        welcome.findViewById(R.id.btn_start).performClick();
        assertTrue("setup did not finish", welcome.isFinishing());
        assertEquals(0, app.getSharedPreferences("PC", Context.MODE_PRIVATE).getInt("uid", -1)); // the default user is made
        AppSettings.getInstance().showWelcome = true; // the next start
        main = StartChainTest.startApp(MainActivity.class);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals("Period day 4", ((TextView) main.findViewById(R.id.tv_tip1)).getText().toString());
        assertEquals(30, DateUtils.getCycleLength(app, 28));
    }

    private static Context oldUiUser() {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 5 * StartChainTest.DAY, 4, 28);
        app.getSharedPreferences("PC", Context.MODE_PRIVATE).edit().putBoolean("is_new_ui", false).commit();
        StartChainTest.startApp(MainActivity.class); // the start stores its no-lock key
        return app;
    }

    @Test
    public void periodLengthPageAndSettingsListAgree() {
        Context app = oldUiUser();
        MensesPredictionActivity page = Robolectric.buildActivity(MensesPredictionActivity.class).setup().get();
        assertEquals("4", ((TextView) page.findViewById(R.id.data)).getText().toString()); // the list's 4 days
        page.findViewById(R.id.data_up).performClick();
        shadowOf(page).clickMenuItem(R.id.menu_done);
        assertEquals(5, DateUtils.getPeriodLength(app) + 1); // as the settings list shows it
    }

    @Test
    public void periodAddedInThePeriodLogGetsItsLengthAndCycle() {
        Context app = oldUiUser();
        LogActivity104 log = Robolectric.buildActivity(LogActivity104.class).setup().get();
        log.findViewById(R.id.add_layout).performClick();
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(StartChainTest.today() - 40 * StartChainTest.DAY);
        ((DatePicker) d.findViewById(R.id.date_pick)).updateDate(c.get(1), c.get(2), c.get(5));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle(500);
        PeriodCompat added = DateUtils.getPeriods(app).get(1);
        assertEquals(-4, added.getMenses_length()); // the average, no end yet
        assertEquals(35, added.getPeriod_length()); // to the next start
    }

    @Test
    public void startPickedInsideAPeriodInThePeriodLogIsNotSaved() {
        Context app = oldUiUser(); // bleeding from 5 days ago to yesterday
        pickInPeriodLog(1);
        assertEquals(1, DateUtils.getPeriods(app).size());
    }

    @Test
    public void startPickedJustAfterOnePeriodAndShortlyBeforeTheNextOnlyEndsTheFirst() {
        Context app = oldUiUser(); // the next period starts 5 days ago
        assertTrue(DateUtils.periodDao.addPeriod(app, new PeriodCompat(StartChainTest.today() - 20 * StartChainTest.DAY, 4, 15, 0, false)));
        DateUtils.reloadPeriods(app);
        android.app.Dialog picker = pickInPeriodLog(14); // 2 days after the first one's end
        assertTrue("a merge prompt is shown", picker == ShadowDialog.getLatestDialog());
    }

    /** Opens the period log and picks the start date daysAgo in its "Add a period" picker; returns the picker. */
    private static android.app.Dialog pickInPeriodLog(int daysAgo) {
        LogActivity104 log = Robolectric.buildActivity(LogActivity104.class).setup().get();
        log.findViewById(R.id.add_layout).performClick();
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(StartChainTest.today() - daysAgo * StartChainTest.DAY);
        ((DatePicker) d.findViewById(R.id.date_pick)).updateDate(c.get(1), c.get(2), c.get(5));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle(500);
        return d;
    }

    @Test
    public void periodLogLoadedAgainWhileItsLastLoadIsBuildingListsEachPeriodOnce() throws Exception {
        oldUiUser();
        LogActivity104 log = Robolectric.buildActivity(LogActivity104.class).setup().get();
        Ui.idle(500);
        android.view.ViewGroup rows = log.findViewById(R.id.log_list_layout);
        int shown = rows.getChildCount();
        assertTrue(shown > 0);
        final CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        final java.util.Set<Thread> predicting = java.util.concurrent.ConcurrentHashMap.newKeySet(); // the workers done with their rows
        final AtomicBoolean first = new AtomicBoolean(true);
        ArrayList<PeriodCompat> periods = DateUtils.periodList;
        // The first load's worker waits right after it began its rows; the second load runs meanwhile.
        DateUtils.periodList = new ArrayList<PeriodCompat>(periods) {
            @Override
            public int size() {
                if (calledFrom("buildPredictionItems")) predicting.add(Thread.currentThread());
                if (calledFrom("buildPeriodItems") && first.getAndSet(false)) {
                    held.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
                return super.size();
            }
        };
        try {
            log.loadData();
            assertTrue(held.await(10, TimeUnit.SECONDS));
            log.loadData();
            for (int i = 0; i < 1000 && predicting.size() < 1; i++) Thread.sleep(10);
            release.countDown();
            for (int i = 0; i < 1000 && predicting.size() < 2; i++) Thread.sleep(10);
            assertEquals(2, predicting.size());
            Thread.sleep(200);
            Ui.idle(500);
            assertEquals(shown, rows.getChildCount());
        } finally {
            release.countDown();
            DateUtils.periodList = periods;
        }
    }

    @Test
    public void fertileReportListTappedWhileItsRowsLoadStaysInStepWithItsRows() throws Exception {
        Context app = oldUiUser();
        for (int i = 1; i <= 4; i++) { // four earlier cycles of 28 days
            assertTrue(DateUtils.periodDao.addPeriod(app, new PeriodCompat(StartChainTest.today() - (5 + 28 * i) * StartChainTest.DAY, 4, 28, 0, false)));
        }
        DateUtils.reloadPeriods(app);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        final CountDownLatch[] held = {new CountDownLatch(1), new CountDownLatch(1)}, release = {new CountDownLatch(1), new CountDownLatch(1)};
        ArrayList<PeriodCompat> periods = DateUtils.periodList;
        // The report's loader waits as it reaches the third and then the fourth cycle.
        DateUtils.periodList = new ArrayList<PeriodCompat>(periods) {
            @Override
            public PeriodCompat get(int index) {
                StackTraceElement[] stack = Thread.currentThread().getStackTrace(); // [1] this get, [2] its bridge, [3] its caller
                if ((index == 2 || index == 3) && stack[3].getMethodName().equals("buildLogItems") && held[index - 2].getCount() > 0) {
                    held[index - 2].countDown();
                    try {
                        release[index - 2].await();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
                return super.get(index);
            }
        };
        try {
            report.viewPager.setCurrentItem(2, false); // the fertile windows
            Ui.idle(200);
            android.view.View page = null;
            for (androidx.fragment.app.Fragment f : report.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.dralavia.periodcalendar.fragment.report.FertileFragment) page = f.getView();
            }
            ListView list = page.findViewById(R.id.log_list);
            assertTrue(held[0].await(10, TimeUnit.SECONDS));
            page.findViewById(R.id.bt_past).performClick(); // the earlier cycles' list, while it loads
            Ui.idle(200);
            release[0].countDown();
            assertTrue(held[1].await(10, TimeUnit.SECONDS));
            // The list moves down a line, as when a view above it grows, before the load is done.
            list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
            release[1].countDown();
            for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) Ui.idle(100);
            assertTrue(list.getAdapter().getCount() > 0);
        } finally {
            release[0].countDown();
            release[1].countDown();
            DateUtils.periodList = periods;
        }
    }

    @Test
    public void reportTimelineScrolledPastItsLastNotesStopsLoadingMore() throws Exception {
        Context app = oldUiUser(); // the period start is the timeline's first entry
        com.dralavia.periodcalendar.model_compat.NoteCompat note = null;
        for (int i = 1; i <= 12; i++) { // 13 entries: the first page and one more row
            note = new com.dralavia.periodcalendar.model_compat.NoteCompat();
            note.setDate(StartChainTest.today() - (5 + i) * StartChainTest.DAY);
            note.setNote("Note " + i);
            assertTrue(DateUtils.periodDao.addNote(app, note));
        }
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        report.viewPager.setCurrentItem(3, false); // the timeline
        Ui.idle(200);
        ListView list = null;
        for (androidx.fragment.app.Fragment f : report.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dralavia.periodcalendar.fragment.report.TimelineFragment) list = f.getView().findViewById(R.id.timeline_list);
        }
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) Ui.idle(100);
        assertTrue(DateUtils.periodDao.deleteNote(app, note)); // deleted on another page: the next page is empty
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000); // every row in view
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        com.dralavia.periodcalendar.adapter.NoteTimelineAdapter adapter = (com.dralavia.periodcalendar.adapter.NoteTimelineAdapter) list.getAdapter();
        for (int i = 0; i < 50 && adapter.hasMore(); i++) Ui.idle(100);
        assertFalse("still loading more", adapter.hasMore());
    }

    @Test
    public void periodEditorWhosePickerCannotBeSetUpClosesInsteadOfShowingHalfBuilt() {
        oldUiUser();
        LogActivity104 log = Robolectric.buildActivity(LogActivity104.class).setup().get();
        ArrayList<PeriodCompat> periods = new ArrayList<>();
        periods.add(new PeriodCompat(StartChainTest.today() - 5 * StartChainTest.DAY, 4, 28, 0, false));
        periods.add(new PeriodCompat(StartChainTest.today() - 300 * StartChainTest.DAY, 4, 295, 0, true)); // the oldest entry, a pregnancy
        dialog.PeriodEditDialog editor = new dialog.PeriodEditDialog(log, new app.adapter.PeriodLogAdapter(log, DateUtils.periodCalculator, periods, 1), 0, true);
        editor.show(); // no entry before the pregnancy: its picker cannot be set up
        Ui.idle(200);
        assertFalse(editor.isShowing());
    }

    private static boolean calledFrom(String method) {
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            if (e.getMethodName().equals(method)) return true;
        }
        return false;
    }

    @Test
    public void passwordPageShowsNoLockWhereNoneWasSet() {
        oldUiUser();
        PasswordActivity page = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        ListView list = page.findViewById(R.id.setting_list);
        assertEquals(2, list.getAdapter().getCount()); // no change-password row
        assertFalse(((SettingItem) list.getAdapter().getItem(1)).isChecked());
    }

    @Test
    public void accountTappedAfterTwoAreAddedIsTheOneSwitchedTo() {
        Context app = oldUiUser();
        AccountActivity page = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ListView list = page.findViewById(R.id.setting_list);
        for (String name : new String[] {"Anna", "Bob"}) {
            addAccount(list, name);
            androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog(); // switch now?
            d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Ui.idle(200);
        }
        list.performItemClick(null, 2, 2); // Anna
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle(200);
        int uid = shadowOf(page).getResultIntent().getIntExtra("uid", -1);
        String switchedTo = null;
        for (UserCompat user : Databases.userManager.getUsers(app, "", true)) {
            if (user.getUid() == uid) switchedTo = user.getUsername();
        }
        assertEquals("Anna", switchedTo);
    }

    private static void addAccount(ListView list, String name) {
        list.performItemClick(null, 0, 0); // "+ Add new user"
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.username)).setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle(200);
    }

    @Test
    public void accountNameWithATrailingSpaceIsNotAddedTwice() {
        Context app = oldUiUser();
        AccountActivity page = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ListView list = page.findViewById(R.id.setting_list);
        addAccount(list, "Anna");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.idle(200);
        addAccount(list, "Anna "); // the keyboard's space after the word
        int annas = 0;
        for (UserCompat user : Databases.userManager.getUsers(app, "", true)) {
            if (user.getUsername().equals("Anna")) annas++;
        }
        assertEquals(1, annas);
    }

    @Test
    public void lutealLengthTypedRightAfterPickingAnAverageIsSaved() {
        Context app = oldUiUser();
        OvulationPredictionActivity page = Robolectric.buildActivity(OvulationPredictionActivity.class).setup().get();
        page.findViewById(R.id.average_layout).performClick(); // the average picker
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ((TextView) page.findViewById(R.id.data)).setText("12"); // typed at once
        shadowOf(page).clickMenuItem(R.id.menu_done);
        assertEquals(12, DateUtils.getOvulationLength(app));
    }

    @Test
    public void cycleLengthTypedRightAfterPickingAnAverageIsSaved() {
        Context app = oldUiUser();
        PeriodPredictionActivity page = Robolectric.buildActivity(PeriodPredictionActivity.class).setup().get();
        page.findViewById(R.id.average_info_layout).performClick(); // the average picker
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle(100);
        ((TextView) page.findViewById(R.id.data)).setText("30"); // typed at once
        shadowOf(page).clickMenuItem(R.id.menu_done);
        assertEquals(30, DateUtils.getCycleLength(app, 28));
    }
}
