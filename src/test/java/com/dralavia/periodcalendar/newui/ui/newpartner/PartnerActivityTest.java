package com.dralavia.periodcalendar.newui.ui.newpartner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dralavia.periodcalendar.AdActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.StartChainTest;
import com.dralavia.periodcalendar.Ui;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.partnerquiz.PartnerQuizActivity;
import com.dralavia.periodcalendar.newui.ui.setting.partner.notiswitch.PartnerNotiSwitchActivity;
import com.dralavia.periodcalendar.newui.ui.setting.reminder.ReminderSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppSession;
import unnamed.PartnerMidnightTrigger;
import unnamed.PartnerSwitchHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Partner page (local partner server): my invite code, a second user links by it, the page sees the link and ends it. */
@RunWith(RobolectricTestRunner.class)
public class PartnerActivityTest {

    @Test
    public void inviteCodeLinksASecondUserAndUnlinkEndsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 4, 28);
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        Ui.tap(main, app.getString(R.string.tab_settings));
        SettingActivity settings = Ui.open(main, SettingActivity.class);
        assertTrue(settings.findViewById(R.id.bt_main_partner).performClick());
        PartnerActivity page = Ui.open(settings, PartnerActivity.class);
        Ui.until(page, app.getString(R.string.partner_page_none));

        Ui.tap(page, app.getString(R.string.partner_page_get_code));
        String prefix = app.getString(R.string.partner_page_invite_code, "");
        assertTrue("no invite code", Ui.until(() -> Ui.texts(page).stream().anyMatch(t -> t.startsWith(prefix))));
        String code = Ui.texts(page).stream().filter(t -> t.startsWith(prefix)).findFirst().get().substring(prefix.length());

        assertEquals(200, PartnerPhone.bind(app, code, "Sam"));

        Ui.tap(page, app.getString(R.string.partner_page_refresh));
        Ui.until(page, app.getString(R.string.partner_page_bound));
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class); // the manifest's start-up provider
        assertFalse(uploadScheduled(app));
        StartChainTest.startApp(TabActivityV2.class);
        assertTrue("the start's partner sync schedules the upload", Ui.until(() -> uploadScheduled(app)));
        Ui.tap(page, app.getString(R.string.partner_page_unlink));
        Ui.until(page, app.getString(R.string.partner_page_none));
    }

    @Test
    public void aPartnerRowOfTheRemindersOpensItsNotificationSwitch() {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 4, 28);
        ii.DatabaseConfig.getPartnerPrefs(app).edit().putInt("bind_id_a", 7).commit();
        ReminderSettingActivity list = Robolectric.buildActivity(ReminderSettingActivity.class).setup().get();
        for (Object row : list.adapter.data) {
            java.util.Map<?, ?> map = (java.util.Map<?, ?>) row;
            if (app.getString(R.string.partner_switch_fertile).equals(map.get("title"))) ((View.OnClickListener) map.get("listener")).onClick(null);
        }
        PartnerNotiSwitchActivity page = Ui.open(list, PartnerNotiSwitchActivity.class);
        assertEquals(2, page.getSwitchType());
        Ui.assertShows(page, app.getString(R.string.partner_switch_fertile)); // the switch's label is the row's
        PartnerSwitchHelper.setSwitchState(2, false, app);
        assertFalse("the page's switch and the list's are one", PartnerMidnightTrigger.isSwitchOn(app, 2));
    }

    @Test
    public void partnerNoticesOpenThePartnerViewAndTheQuiz() {
        StartChainTest.seedUser(RuntimeEnvironment.getApplication(), "", 0, StartChainTest.today(), 4, 28);
        Ui.started(tapNotice("18"), PartnerActivity.class);
        Ui.started(tapNotice("20"), PartnerQuizActivity.class);
    }

    @Test
    public void anUploadKeepsTheAppVersionAndSendsTheOsAndDeviceNameAsGiven() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 4, 28);
        java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        String[] form = new String[1];
        Thread serve = new Thread(() -> { // the partner server's place: keeps the posted form, answers 200
            try (java.net.Socket client = server.accept()) {
                java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(client.getInputStream(), "UTF-8"));
                int length = 0;
                for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                    if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                }
                char[] body = new char[length];
                for (int read = 0; read < length; ) read += in.read(body, read, length - read);
                form[0] = new String(body);
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes("UTF-8"));
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        serve.start();
        System.setProperty("partner.server.url", "http://127.0.0.1:" + server.getLocalPort());
        try {
            assertTrue(PartnerPhone.send(app, new org.json.JSONObject().put("type", "partner_sync")));
        } finally {
            System.clearProperty("partner.server.url");
            server.close();
        }
        serve.join(10000);
        String data = java.net.URLDecoder.decode(form[0].substring("data=".length(), form[0].indexOf('&')), "UTF-8");
        org.json.JSONObject sent = new org.json.JSONObject(com.dralavia.periodcalendar.newui.ui.setting.partner.repository.Util.decrypt(
                new li.KeyHelper().build(partnerserver.PartnerServer.sharedSecret()), data));
        assertEquals("1.77.341.GP", sent.get("version"));
        assertEquals("", sent.get("os"));
        assertEquals("", sent.get("devicename"));
    }

    private static boolean uploadScheduled(Context app) {
        try {
            return !androidx.work.WorkManager.getInstance(app).getWorkInfosForUniqueWork("partner_sync").get().isEmpty();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The main screen a tapped partner notice opens: its data reaches the launcher as text extras (messaging library). */
    private static TabActivityV2 tapNotice(String type) {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class).putExtra("notification", "true").putExtra("notification_type", type);
        AdActivity splash = Robolectric.buildActivity(AdActivity.class, tap).setup().get();
        Ui.idle(10000);
        return Robolectric.buildActivity(TabActivityV2.class, Ui.started(splash, TabActivityV2.class)).setup().get();
    }

    @Test
    public void anInviteLinkOpensTheAppWithItsCode() {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 4, 28);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/gp?i=AB12CD"));
        assertEquals(AdActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(AdActivity.class, link).setup();
        assertEquals("AB12CD", AppSession.getInstance().getPartnerCode());
    }
}
