package com.dralavia.periodcalendar.newui.ui.setting.profile;

import android.content.Context;
import android.widget.NumberPicker;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.StartChainTest;
import com.dralavia.periodcalendar.Ui;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Settings → Cycle length: the length turned on the wheel is stored and the Today tab's next period and phase follow it. */
@RunWith(RobolectricTestRunner.class)
public class CycleSettingActivityTest {

    @Test
    public void aNewCycleLengthIsStoredAndMovesTheNextPeriod() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 10 * StartChainTest.DAY, 4, 28);
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        Ui.until(main, "Next period in 18 days");
        Ui.until(main, app.getString(R.string.today_phase_fertile)); // day 11, ovulation on day 15
        Ui.tap(main, app.getString(R.string.tab_settings));
        SettingActivity settings = Ui.open(main, SettingActivity.class);
        for (java.util.HashMap<String, Object> row : settings.getAdapter().getItems()) {
            if (app.getString(R.string.cycle_line_ovulation).equals(row.get("title"))) assertEquals("14 days", row.get("value")); // the luteal phase
        }
        Ui.row(settings, app.getString(R.string.pregnancy_cycle_length));
        CycleSettingActivity page = Ui.open(settings, CycleSettingActivity.class);

        // A length outside 23-35 asks first and stores nothing before the answer.
        int before = unnamed.PrefUtil.getCycleLength(0, app);
        turn(page.cyclePicker, 40 - 1);
        assertTrue(page.findViewById(R.id.iv_save).performClick());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, unnamed.PrefUtil.getCycleLength(0, app));
        ShadowDialog.getLatestDialog().dismiss();

        turn(page.cyclePicker, 31 - 1);
        assertEquals("31", page.dataText.getText().toString());
        assertTrue(page.findViewById(R.id.iv_save).performClick());
        Ui.idle(500);
        assertTrue("save does not close the page", page.isFinishing());
        assertEquals(31, unnamed.PrefUtil.getCycleLength(0, app));

        TabActivityV2 again = StartChainTest.startApp(TabActivityV2.class);
        Ui.until(again, "Next period in 21 days");
        Ui.until(again, app.getString(R.string.today_phase_follicular)); // ovulation moved to day 18
    }

    /** Turns the wheel as a swipe does: the value changes and the wheel tells its listener. */
    static void turn(NumberPicker wheel, int value) throws Exception {
        int old = wheel.getValue();
        wheel.setValue(value);
        Field f = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        f.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) f.get(wheel)).onValueChange(wheel, old, value);
    }
}
