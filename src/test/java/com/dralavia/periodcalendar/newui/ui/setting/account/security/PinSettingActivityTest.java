package com.dralavia.periodcalendar.newui.ui.setting.account.security;

import android.content.Context;
import android.view.View;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.StartChainTest;
import com.dralavia.periodcalendar.Ui;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity;
import com.dralavia.periodcalendar.security.InputPinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings → Security → PIN: the PIN typed twice and an e-mail are stored, and the next start asks for the PIN. */
@RunWith(RobolectricTestRunner.class)
public class PinSettingActivityTest {

    @Test
    public void pinSetInTheSettingsLocksTheNextStart() {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 4, 28);
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        Ui.tap(main, app.getString(R.string.tab_settings));
        SettingActivity settings = Ui.open(main, SettingActivity.class);
        Ui.row(settings, app.getString(R.string.security_settings));
        SecuritySettingActivity security = Ui.open(settings, SecuritySettingActivity.class);
        assertTrue(security.binding.pinRow.performClick());
        PinSettingActivity page = Ui.open(security, PinSettingActivity.class);

        // A repetition that differs is refused and the PIN is asked for again.
        press(page, 1, 2, 3, 4, 5, 6, 7, 8);
        assertEquals(app.getString(R.string.repassword_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(0, page.stage);

        press(page, 1, 2, 3, 4, 1, 2, 3, 4);
        assertEquals(2, page.stage);
        page.binding.emailEdit.setText("me@");
        page.binding.nextButton.performClick();
        assertEquals(app.getString(R.string.email_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        page.binding.emailEdit.setText("me@example.com,"); // the whole text must be an address
        page.binding.nextButton.performClick();
        Ui.idle(1000);
        assertFalse("an address with a trailing comma is stored", page.isFinishing());
        page.binding.emailEdit.setText("me@example.com");
        page.binding.nextButton.performClick();
        Ui.idle(1000);
        assertTrue("the PIN page stays open", page.isFinishing());

        StartChainTest.startApp(InputPinActivity.class);
    }

    @Test
    public void thePinIsNotKeptInClearInTheSettings() {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 4, 28);
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        Ui.tap(main, app.getString(R.string.tab_settings));
        SettingActivity settings = Ui.open(main, SettingActivity.class);
        Ui.row(settings, app.getString(R.string.security_settings));
        SecuritySettingActivity security = Ui.open(settings, SecuritySettingActivity.class);
        assertTrue(security.binding.pinRow.performClick());
        PinSettingActivity page = Ui.open(security, PinSettingActivity.class);
        press(page, 1, 2, 3, 4, 1, 2, 3, 4);
        page.binding.emailEdit.setText("me@example.com");
        page.binding.nextButton.performClick();
        Ui.idle(1000);

        assertFalse("the PIN is kept in clear in the settings", app.getSharedPreferences("PC", Context.MODE_PRIVATE).getAll().containsValue("1234"));
        security.refreshViews();
        assertTrue("the Security page shows the PIN on", security.binding.pinSwitch.isChecked());
    }

    /** Presses digits on the page's keypad: 1-9 are keyButton6..14, 0 is keyButton0. */
    private static void press(PinSettingActivity page, int... ds) {
        unnamed.PinSettingBinding b = page.binding;
        View[] keys = {b.keyButton0, b.keyButton6, b.keyButton7, b.keyButton8, b.keyButton9,
                b.keyButton10, b.keyButton11, b.keyButton12, b.keyButton13, b.keyButton14};
        for (int d : ds) {
            assertTrue(keys[d].performClick());
        }
        Ui.idle(100);
        assertFalse(page.isFinishing());
    }
}
