package com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy;

import android.content.Context;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.StartChainTest;
import com.dralavia.periodcalendar.Ui;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings → I am pregnant → Turn on: pregnancy mode is stored and the Today tab shows the pregnancy day. */
@RunWith(RobolectricTestRunner.class)
public class OpenPregnancyActivityTest {

    @Test
    public void turningPregnancyOnIsStoredAndShownOnToday() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 10 * StartChainTest.DAY, 4, 28);
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        Ui.assertShows(main, "Next period in 18 days");
        Ui.tap(main, app.getString(R.string.tab_settings));
        SettingActivity settings = Ui.open(main, SettingActivity.class);
        Ui.row(settings, app.getString(R.string.i_am_pregnant));
        OpenPregnancyActivity page = Ui.open(settings, OpenPregnancyActivity.class);
        assertTrue(page.findViewById(R.id.tv_turn_on).performClick());
        Ui.idle(500);
        Ui.open(page, PregnancySettingActivityV2.class);
        assertTrue("pregnancy mode not stored", config.UserPrefs.isPregnant(app));

        TabActivityV2 again = StartChainTest.startApp(TabActivityV2.class);
        Ui.until(again, app.getString(R.string.today_pregnancy_day, 11));
        assertFalse(Ui.texts(again).contains("Next period in 18 days"));
    }
}
