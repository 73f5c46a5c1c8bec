package com.dralavia.periodcalendar;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.compose.ui.semantics.SemanticsActions;

import com.dralavia.periodcalendar.fcm.MyFirebaseMessagingService;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.pay.PayActivity;
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity;
import com.dralavia.periodcalendar.permission.PermissionGuideActivity;
import com.dralavia.periodcalendar.setting.ReminderActivity;
import com.dralavia.periodcalendar.wear.service.AppListenerService;
import com.dralavia.periodcalendar.service_notification.FCMRouterActivity;
import com.dralavia.periodcalendar.service.CheckJobService;
import com.dralavia.periodcalendar.service.WidgetService;
import com.dralavia.periodcalendar.view.PCWidgetProviderPeriod;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import app.core.DateUtils;
import unnamed.RemoteConfig;

import unnamed.AppUtils;
import unnamed.LanguageUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** System integration: home-screen widget, push messages, the watch, the permission guide, the remove-ads page. */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void periodWidgetShowsTheDaysToTheNextPeriodAndATapOpensTheApp() {
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 10 * StartChainTest.DAY, 5, 28);
        StartChainTest.startApp(TabActivityV2.class);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(PCWidgetProviderPeriod.class, R.layout.widget_period); // the launcher adds it: onUpdate
        Intent update = null;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (WidgetService.class.getName().equals(i.getComponent().getClassName())) update = i;
        }
        assertNotNull("the widget update started no WidgetService", update);
        Robolectric.buildService(WidgetService.class, update).create().startCommand(0, 1);
        RemindersTest.idle();
        View view = widgets.getViewFor(id);
        assertEquals("18", ((TextView) view.findViewById(R.id.widget_period_countdown)).getText().toString());
        view.findViewById(R.id.widget_period_layout).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertNotNull("a tap opens nothing", tap);
        assertEquals(AdActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void pushOfTheForgotToLogReminderPostsItsNotificationWhichOpensTheApp() {
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 3 * StartChainTest.DAY, 5, 28);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        LanguageUtil.saveReminderFlags(64, app); // the period-input reminder is on
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage.Builder("pc@fcm.googleapis.com").addData("postdata", "[{\"id\":64}]").build());
        RemindersTest.idle();
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(64);
        assertNotNull("the push posted no notification", n);
        assertEquals(app.getString(R.string.period_input_default_notificaiton_text), String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(64, tap.getIntExtra("notification_type", 0));
        Activity screen = Robolectric.buildActivity(AdActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (Intent i = shadowOf(screen).peekNextStartedActivity(); i != null; i = shadowOf(screen).peekNextStartedActivity()) {
            screen = RemindersTest.next(screen, RemindersTest.load(i.getComponent().getClassName()));
        }
        assertEquals(TabActivityV2.class, screen.getClass());
    }

    @Test
    public void quizPushShownWhileTheAppIsAwayOpensThePartnerQuizThroughThePushRouter() {
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 5, 28);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(app.getSystemService(KeyguardManager.class)).setInRestrictedInputMode(true); // the app is not in the foreground
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gcm.n.e", "1")
                .putExtra("gcm.n.title", "Quiz").putExtra("gcm.n.body", "Your partner answered")
                .putExtra("gcm.n.click_action", FCMRouterActivity.class.getName())
                .putExtra("type", "androidfcmremote_209_quiz").putExtra("pushID", "PC://shecme?jumpPage=quizRoot");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().handleIntent(push);
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(FCMRouterActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        FCMRouterActivity router = Robolectric.buildActivity(FCMRouterActivity.class, tap).setup().get();
        assertEquals("com.dralavia.periodcalendar.newui.ui.partnerquiz.PartnerQuizActivity",
                shadowOf(router).getNextStartedActivity().getComponent().getClassName());
        assertTrue(router.isFinishing());
    }

    @Test
    public void scenePushTappedWhileTheAppIsAwayOpensTheApp() {
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 5, 28);
        Intent tap = new Intent(app, FCMRouterActivity.class).putExtra("notification", "true") // a push's data are text
                .putExtra("notification_type", "17").putExtra("notification_kpi_scene_id", "7");
        FCMRouterActivity router = Robolectric.buildActivity(FCMRouterActivity.class, tap).setup().get();
        assertNotNull("nothing opened", shadowOf(router).getNextStartedActivity()); // the splash, or the tabs while the app runs
    }

    @Test
    public void weightFromTheWatchIsMergedIntoThatDaysLog() throws Exception {
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 5, 28);
        AppListenerService listener = Robolectric.buildService(AppListenerService.class).create().get();
        listener.onDataChanged(StartRunner.dataEvents("/watch_data_weight", Collections.singletonMap("weight_data",
                "[{\"date\":\"2026-12-10\",\"version\":5,\"data\":{\"weight\":61.5,\"weightUnit\":0}}]")));
        long day = DateUtils.dateHelper.parseDate("2026-12-10");
        for (int i = 0; i < 40 && DateUtils.noteDao.getNoteAt(app, day) == null; i++) Thread.sleep(50); // merged on its own thread
        assertEquals(61.5, DateUtils.noteDao.getNoteAt(app, day).getWeight(), 0.01);
    }

    @Test
    public void checkJobKeepsRunningUntilItsRemindersAreSetAgainAndThenFinishes() throws Exception {
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 5, 28);
        CheckJobService job = Robolectric.buildService(CheckJobService.class).create().get();
        java.lang.reflect.Constructor<?> make = JobParameters.class.getConstructors()[0]; // the system's (callback, namespace, job id, ...)
        Object[] args = new Object[make.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = make.getParameterTypes()[i];
            args[i] = type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null; // job id 0, the periodic check
        }
        assertTrue("the job's work is still pending", job.onStartJob((JobParameters) make.newInstance(args)));
        for (int i = 0; i < 100 && !shadowOf(job).getIsJobFinished(); i++) Thread.sleep(50); // its own thread
        assertTrue(shadowOf(job).getIsJobFinished());
    }

    @Test
    public void cantReceiveRemindersLinkOfTheOldReminderPageOpensThePermissionGuide() {
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 5, 28);
        RemoteConfig.getInstance(app).putString("pc_reminder_test_group", "B");
        try {
            ReminderActivity reminders = Robolectric.buildActivity(ReminderActivity.class).setup().get();
            ((View) reminders.findViewById(R.id.text_reminder_tips).getParent().getParent()).performClick();
            PermissionGuideActivity guide = RemindersTest.next(reminders, PermissionGuideActivity.class);
            assertEquals(app.getString(R.string.cant_receive_reminders), guide.getTitle().toString());
            assertTrue(ne.AppConfig.isPermissionGuideShown(app));
        } finally {
            RemoteConfig.getInstance(app).putString("pc_reminder_test_group", "");
        }
    }

    @Test
    public void removeAdsPageShowsAndTheBillingStandInLeavesTheAppUnpaid() {
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 5, 28);
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        StartChainTest.tab(main, "Settings").getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        SettingActivity settings = RemindersTest.next(main, SettingActivity.class);
        PayActivity.start(13, settings, "setting"); // the remove-ads row's action
        PayActivity pay = RemindersTest.next(settings, PayActivity.class);
        assertNotNull(pay.findViewById(R.id.tv_yearly_price));

        pay.getUpgradeContainer().performClick(); // buy
        RemindersTest.idle();
        assertEquals(app.getString(R.string.pay_store_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertFalse(AppUtils.isPremium(app));
        assertFalse(pay.isPurchasing());

        pay.findViewById(R.id.tv_restore).performClick(); // restore finds no purchase
        RemindersTest.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pay.isFinishing());
    }
}
