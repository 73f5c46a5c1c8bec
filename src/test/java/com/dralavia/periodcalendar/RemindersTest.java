package com.dralavia.periodcalendar;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.entry.pill.AddPillActivity;
import com.dralavia.periodcalendar.newui.ui.entry.pill.ImplantSettingActivity;
import com.dralavia.periodcalendar.newui.ui.entry.pill.InjectionSettingActivity;
import com.dralavia.periodcalendar.newui.ui.entry.pill.PillSettingActivity;
import com.dralavia.periodcalendar.newui.ui.entry.pill.VRingSettingActivity;
import com.dralavia.periodcalendar.newui.ui.entry.water.NewWaterSettingActivity;
import com.dralavia.periodcalendar.newui.ui.entry.water.WaterReminderActivity;
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity;
import com.dralavia.periodcalendar.newui.ui.setting.reminder.CycleReminderSettingActivity;
import com.dralavia.periodcalendar.newui.ui.setting.reminder.ReminderSettingActivity;
import com.dralavia.periodcalendar.pill.PillCommon;
import com.dralavia.periodcalendar.pill.notification.CommonSetActivity;
import com.dralavia.periodcalendar.setting.ReminderActivity;
import com.dralavia.periodcalendar.setting.WaterSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import app.core.DateUtils;
import dialog.NumberPickerDialog;
import unnamed.LanguageUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminders: set one, its alarm is scheduled, firing it posts the notification; pills, water, reboot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RemindersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    /** A phone where it is now 10:30 (a zone picked for that), notifications allowed, exact alarms granted. */
    @Before
    public void phone() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int offset = 630 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE);
        offset = offset < -720 ? offset + 1440 : offset;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void periodReminderSetInSettingsFiresItsNotification() {
        // Next period tomorrow; the reminder: 1 day before, at the 12:00 the page offers.
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 27 * StartChainTest.DAY, 5, 28);
        ReminderSettingActivity list = reminders();
        CycleReminderSettingActivity page = open(list, "Period reminder", CycleReminderSettingActivity.class);
        NumberPicker days = page.findViewById(R.id.day_picker);
        days.setValue(1);
        shadowOf(days).getOnValueChangeListener().onValueChange(days, 2, 1);
        page.findViewById(R.id.iv_back).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ShadowAlarmManager.ScheduledAlarm alarm = alarm(1);
        assertEquals(at(12), alarm.getTriggerAtMs());
        assertEquals("Your period is due in 1 day.", fire(alarm, 1));
    }

    @Test
    public void aTypedReminderMessageIsKeptWhenThePageComesBack() {
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 27 * StartChainTest.DAY, 5, 28);
        CycleReminderSettingActivity page = open(reminders(), "Period reminder", CycleReminderSettingActivity.class);
        TextView message = page.findViewById(R.id.et_describe);
        assertTrue(message.requestFocus());
        message.setText("Pack the pads");
        android.app.Instrumentation phone = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        phone.callActivityOnPause(page); // the user looks at another app and comes back
        phone.callActivityOnResume(page);
        assertEquals("Pack the pads", message.getText().toString());
    }

    @Test
    public void waterReminderTurnedOnFiresEachHourFromTenToNine() {
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 5, 28);
        ReminderSettingActivity list = reminders();
        WaterReminderActivity.openForResult(list); // its action once notifications are allowed (request 2)
        WaterReminderActivity page = next(list, WaterReminderActivity.class);
        String shown = ((TextView) page.findViewById(R.id.description_edit)).getText().toString();
        page.findViewById(R.id.save_button).performClick();
        assertTrue(page.isFinishing());
        ShadowAlarmManager.ScheduledAlarm first = alarm(30000000);
        assertEquals(at(11), first.getTriggerAtMs());
        assertEquals(at(21), alarm(30000010).getTriggerAtMs());
        assertEquals(shown, fire(first, 11)); // the page's default message is the notification's
        assertEquals("Time to drink water", shown);
    }

    @Test
    public void pillAddedWithAnElevenOClockReminderFiresAndIsTakenFromTheNotification() {
        PillSettingActivity page = medicinePage(0, PillSettingActivity.class); // Contraceptive pill
        turn(page.findViewById(R.id.pill_time_hour), 11);
        turn(page.findViewById(R.id.pill_time_minute), 0);
        ((TextView) page.findViewById(R.id.pill_reminder_text)).setText("With breakfast");
        page.findViewById(R.id.pill_save).performClick();
        assertTrue(page.isFinishing());

        ShadowAlarmManager.ScheduledAlarm alarm = alarm(20000000, 30000000);
        assertEquals(at(11), alarm.getTriggerAtMs());
        int id = shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", 0);
        assertEquals("Contraceptive pill(Day 1 of 21 days)", fire(alarm, id));

        // A tap on the notification opens the app at the medicine, which asks to take it.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        assertEquals("With breakfast", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        Activity screen = Robolectric.buildActivity(AdActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (Intent i = shadowOf(screen).peekNextStartedActivity(); i != null; i = shadowOf(screen).peekNextStartedActivity()) {
            screen = next(screen, load(i.getComponent().getClassName()));
        }
        assertEquals(AddPillActivity.class, screen.getClass());
        sleep();
        Button take = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Take", take.getText().toString());
        take.performClick();
        String taken = "";
        for (int i = 0; i < 30 && taken.isEmpty(); i++, sleep()) {
            taken = DateUtils.dateHelper.getCell(app, DateUtils.noteDao, DateUtils.dateHelper.getToday(), false).getNote().getPillNewJson();
        }
        assertEquals("[{\"id\":1,\"pill_name\":\"Contraceptive pill\",\"take_type\":1,\"pill_type\":3}]", taken);
    }

    @Test
    public void pillStartedAPackAndTwoDaysAgoIsOnDayThreeInTheList() {
        PillSettingActivity page = medicinePage(0, PillSettingActivity.class); // 21 pill days, 7 break days
        page.editingPill.setStartDate(DateUtils.dateHelper.addDays(DateUtils.dateHelper.getToday(), -30));
        page.findViewById(R.id.pill_save).performClick();
        ReminderSettingActivity list = reminders();
        View day = null;
        for (int i = 0; i < 30 && day == null; i++, sleep()) {
            day = find(list.getWindow().getDecorView(), "Day 3");
        }
        assertNotNull("no Day 3 (the second pack's third day)", day);
    }

    @Test
    public void injectionPageOpensAndItsIntervalTurnsToDays() {
        InjectionSettingActivity page = medicinePage(3, InjectionSettingActivity.class); // Contraceptive injection
        turn(page.findViewById(R.id.inj_interval_unit), 0); // days
        assertEquals("1 day", ((TextView) page.findViewById(R.id.inj_interval)).getText().toString());
    }

    @Test
    public void implantAddedIsSavedAsAnImplant() {
        ImplantSettingActivity page = medicinePage(5, ImplantSettingActivity.class); // Contraceptive implant
        page.findViewById(R.id.medicine_save).performClick();
        assertTrue(page.isFinishing());
        assertEquals(13, DateUtils.pillDao.getPills(app, false).get(0).getPillType()); // not the injection's 9
    }

    @Test
    public void numberDialogOfTypeFourShowsItsLeftWheelAndHandsBackItsPick() {
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        int[] picked = new int[3];
        NumberPickerDialog dialog = new NumberPickerDialog(page, 1, 3, 10, (left, center, right) -> {
            picked[0] = left;
            picked[1] = center;
            picked[2] = right;
        });
        dialog.setPickerType(4);
        dialog.setLeftOptions(new ArrayList<>(Arrays.asList(R.string.day, R.string.year)), 1);
        dialog.show();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker left = shown.findViewById(R.id.numberPicker_left);
        assertEquals(page.getString(R.string.year), left.getDisplayedValues()[left.getValue()]);
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, picked[0]);
        assertEquals(3, picked[1]);
    }

    @Test
    public void ringWornItsDaysNotifiesItsRemovalMessageOnTheRemovalDay() {
        VRingSettingActivity page = medicinePage(2, VRingSettingActivity.class); // Contraceptive vring
        page.pill.setStartDate(DateUtils.dateHelper.addDays(DateUtils.dateHelper.getToday(), -page.pill.getContinueDays())); // comes out today
        turn(page.findViewById(R.id.vring_hour_picker), 11);
        turn(page.findViewById(R.id.vring_minute_picker), 0);
        ((TextView) page.findViewById(R.id.vring_message_edit)).setText("Take the ring out");
        page.findViewById(R.id.vring_done).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(20000000, 30000000);
        int id = shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", 0);
        fire(alarm, id);
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        assertEquals("Take the ring out", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    @Test
    public void cupSizeInMillilitresIsTheWheels() {
        NewWaterSettingActivity page = Robolectric.buildActivity(NewWaterSettingActivity.class).setup().get();
        turn(page.findViewById(R.id.unit_picker), 0); // ml
        assertEquals(250, page.cupSize); // 10 fl oz shows as 250 ml, the value too
    }

    @Test
    public void dailyLogSwitchInTheListArmsItsAlarmWhichPostsTheNotification() {
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 5, 28);
        ReminderSettingActivity list = reminders();
        RecyclerView rows = list.findViewById(R.id.rv_reminder_list);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        idle();
        turnOn(rows, "Daily log reminder");
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(14);
        assertEquals(at(20), alarm.getTriggerAtMs());
        assertEquals(app.getString(R.string.daily_reminder_text), fire(alarm, 14));
    }

    @Test
    public void periodEndSwitchInTheListArmsItsAlarmOnTheDayThePeriodEnds() {
        // The period began 4 days ago and its length (days after the first) is 4: it ends today.
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 4 * StartChainTest.DAY, 4, 28);
        turnOn(reminders().findViewById(R.id.rv_reminder_list), "Period end reminder");
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(32);
        assertEquals(at(20), alarm.getTriggerAtMs());
        assertEquals("Has your period ended? Log the last day.", fire(alarm, 32));
    }

    /** Taps the switch of the list row that shows the text. */
    static void turnOn(View rows, String text) {
        View row = find(rows, text);
        while (row.findViewById(R.id.sw_reminder) == null) row = (View) row.getParent();
        row.findViewById(R.id.sw_reminder).performClick();
    }

    @Test
    public void oldUiWaterReminderTurnedOnFromTheHomeScreenFires() {
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 5, 28);
        app.getSharedPreferences("PC", Context.MODE_PRIVATE).edit().putBoolean("is_new_ui", false).commit();
        MainActivity main = StartChainTest.startApp(MainActivity.class);
        main.findViewById(R.id.main_reminder).performClick();
        ReminderActivity list = next(main, ReminderActivity.class);
        WaterSettingActivity page = next(tapRow(list, "Drink water"), WaterSettingActivity.class);
        tapRow(page, "Water reminder");
        shadowOf(page).clickMenuItem(R.id.menu_done);
        assertEquals("Time to drink water", fire(alarm(30000000), 11));
    }

    /** Taps the list row that shows the text. */
    static Activity tapRow(Activity screen, String text) {
        ListView rows = screen.findViewById(R.id.setting_list);
        View row = find(rows, text);
        while (row.getParent() != rows) row = (View) row.getParent();
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        idle();
        return screen;
    }

    @Test
    public void bootSetsTheReminderAgain() {
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 26 * StartChainTest.DAY, 5, 28);
        LanguageUtil.setStartReminderJson(app, "{\"hour\":12,\"minute\":0,\"day\":2,\"describe\":\"\"}");
        LanguageUtil.saveReminderFlags(1, app);
        LanguageUtil.setDailyReminderJson(app, "{\"notiSwitch\":1,\"hour\":20,\"minute\":0}");
        StartChainTest.startApp(TabActivityV2.class);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        alarms.cancel(alarm(1).operation); // a reboot clears the alarms
        alarms.cancel(alarm(14).operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(at(12), alarm(1).getTriggerAtMs());
        assertEquals(at(20), alarm(14).getTriggerAtMs()); // the daily log reminder too
    }

    // ---- helpers ----

    /** Start, Settings, Reminders. */
    static ReminderSettingActivity reminders() {
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        StartChainTest.tab(main, "Settings").getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        SettingActivity settings = next(main, SettingActivity.class);
        ReminderSettingActivity.start(settings); // the Reminders row's action
        return next(settings, ReminderSettingActivity.class);
    }

    static Class<? extends Activity> load(String name) {
        try {
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the row that shows the text and builds the screen it starts. */
    <T extends Activity> T open(Activity from, String text, Class<T> expected) {
        View row = find(from.getWindow().getDecorView(), text);
        for (int i = 0; row == null && i < 30; i++) {
            sleep();
            row = find(from.getWindow().getDecorView(), text);
        }
        assertNotNull("no " + text, row);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        return next(from, expected);
    }

    /** Builds the screen the activity started last. */
    /** A set-up user's page for a new medicine of that row of the Add list, under its default name. */
    <T extends Activity> T medicinePage(int row, Class<T> page) {
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 5, 28);
        AddPillActivity add = open(reminders(), "Add a medicine reminder", AddPillActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, 0);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // its name
        return next(add, page);
    }

    static <T extends Activity> T next(Activity from, Class<T> expected) {
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return screen;
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        idle();
    }

    /** The alarm of that reminder id (the schedulers run on threads of their own: waits for it). */
    ShadowAlarmManager.ScheduledAlarm alarm(int id) {
        return alarm(id, id + 1);
    }

    ShadowAlarmManager.ScheduledAlarm alarm(int from, int to) {
        for (int i = 0; i < 50; i++, sleep()) {
            for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
                int id = a.operation == null ? 0 : shadowOf(a.operation).getSavedIntent().getIntExtra("id", 0);
                if (id >= from && id < to) return a;
            }
        }
        throw new AssertionError("no alarm " + from);
    }

    /** Today at that hour. */
    static long at(int hour) {
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, hour);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        noon.set(Calendar.MILLISECOND, 0);
        return noon.getTimeInMillis();
    }

    /** Fires the alarm as the system does and returns the text of the notification it posts. */
    String fire(ShadowAlarmManager.ScheduledAlarm alarm, int notificationId) {
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarm);
        idle();
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(notificationId);
        assertNotNull("no notification " + notificationId, n);
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void oldUiMedicineKeepsItsNineOClockTimeWhenItsTimeDialogIsConfirmed() {
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 5, 28);
        Intent intent = new Intent(app, CommonSetActivity.class).putExtra("isNew", true).putExtra("pill_name", "Vitamin");
        CommonSetActivity page = Robolectric.buildActivity(CommonSetActivity.class, intent).setup().get();
        String nine = android.text.format.DateFormat.getTimeFormat(app).format(at(9)); // a new medicine's first time
        assertEquals(nine, ((TextView) page.findViewById(R.id.remind_time_1_time)).getText().toString());
        page.findViewById(R.id.remind_time_1_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(page).clickMenuItem(1); // Save
        idle();
        PillCommon saved = new PillCommon(app, DateUtils.pillDao.getPills(app, false).get(0));
        assertEquals(9, saved.getFrequencyList().get(0).getTimeHour());
        assertEquals(0, saved.getFrequencyList().get(0).getTimeMinute());
    }
}
