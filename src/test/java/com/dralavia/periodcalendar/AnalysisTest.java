package com.dralavia.periodcalendar;

import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.entry.EntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Analysis tab: a finger on the temperature or weight card opens its chart, on the card's button the daily log. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalysisTest {

    @Test
    public void cardsOpenTheirChartAndButtonsTheLog() {
        StartChainTest.seedUser(RuntimeEnvironment.getApplication(), "", 0, StartChainTest.today() - 10 * StartChainTest.DAY, 4, 28);
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        DailyLogTest.tapCompose(main, "Analysis");
        assertTrue(DailyLogTest.touch(main.getWindow().getDecorView(), "Temperature"));
        assertEquals(1, Ui.started(main, ChartActivity.class).getIntExtra("data_model", -1));
        assertTrue(DailyLogTest.touch(main.getWindow().getDecorView(), "Weight"));
        assertEquals(0, Ui.started(main, ChartActivity.class).getIntExtra("data_model", -1));
        assertTrue(DailyLogTest.touch(main.getWindow().getDecorView(), "Add weight"));
        Ui.started(main, EntryActivity.class);
    }
}
