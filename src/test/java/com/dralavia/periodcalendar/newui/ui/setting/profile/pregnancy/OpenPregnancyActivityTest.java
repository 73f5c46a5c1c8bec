package com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.StartChainTest;
import com.dralavia.periodcalendar.Ui;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity;
import com.dralavia.periodcalendar.setting.PregnancyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.DateUtils;
import unnamed.PregnancyDataHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        // Pregnancy age → the old pregnancy page: a new due date there shows here after back.
        pregnancy.findViewById(R.id.rl_pregnancy_date).performClick();
        android.content.Intent sent = Ui.started(pregnancy, PregnancyActivity.class);
        PregnancyActivity old = Robolectric.buildActivity(PregnancyActivity.class, sent).setup().get();
        old.onItemClick(null, null, 0, 0); // the due date row
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((android.widget.DatePicker) picker.findViewById(R.id.date_pick)).updateDate(2027, 8, 20);
        picker.findViewById(android.R.id.button1).performClick();
        Ui.idle(500);
        old.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        shadowOf(pregnancy).receiveResult(sent, shadowOf(old).getResultCode(), null);
        assertEquals("20/09/2027", String.valueOf(((TextView) pregnancy.findViewById(R.id.tv_due_date)).getText()));

        TabActivityV2 again = StartChainTest.startApp(TabActivityV2.class);
        Ui.until(again, app.getString(R.string.today_pregnancy_day, 11));
        assertFalse(Ui.texts(again).contains("Next period in 18 days"));
        Ui.tap(again, "Calendar"); // today's detail counts the pregnancy in weeks and days
        assertTrue(((TextView) again.findViewById(R.id.detail_cycle_text)).getText().toString().startsWith(app.getString(R.string.gestation_label)));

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
