package com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.StartChainTest;
import com.dralavia.periodcalendar.Ui;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.DateUtils;
import unnamed.PregnancyDataHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings → I am pregnant → Turn on: pregnancy mode is stored and the Today tab shows the pregnancy day; the baby born ends it. */
@RunWith(RobolectricTestRunner.class)
public class OpenPregnancyActivityTest {

    @Test
    public void turningPregnancyOnIsStoredAndShownOnToday() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 10 * StartChainTest.DAY, 4, 28);
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        Ui.until(main, "Next period in 18 days");
        Ui.tap(main, app.getString(R.string.tab_settings));
        SettingActivity settings = Ui.open(main, SettingActivity.class);
        Ui.row(settings, app.getString(R.string.i_am_pregnant));
        OpenPregnancyActivity page = Ui.open(settings, OpenPregnancyActivity.class);
        assertTrue(page.findViewById(R.id.tv_turn_on).performClick());
        Ui.idle(500);
        PregnancySettingActivityV2 pregnancy = Ui.open(page, PregnancySettingActivityV2.class);
        assertTrue("pregnancy mode not stored", config.UserPrefs.isPregnant(app));
        // The due date is the record's last day, as the old pregnancy page shows it: 280 days counting both ends.
        assertEquals(DateUtils.calculator.addDays(StartChainTest.today() - 10 * StartChainTest.DAY, 279), (long) PregnancyDataHelper.getDueDate(app));

        TabActivityV2 again = StartChainTest.startApp(TabActivityV2.class);
        Ui.until(again, app.getString(R.string.today_pregnancy_day, 11));
        assertFalse(Ui.texts(again).contains("Next period in 18 days"));

        // My baby is born (today): pregnancy ends and cycle tracking comes back, after a new start too.
        pregnancy.findViewById(R.id.rl_baby_born).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle(500);
        assertFalse(config.UserPrefs.isPregnant(app));
        TabActivityV2 after = StartChainTest.startApp(TabActivityV2.class);
        Ui.until(after, app.getString(R.string.today_period_day, 1));
        assertFalse(DateUtils.getPeriods(app).get(0).isPregnancy());
    }
}
