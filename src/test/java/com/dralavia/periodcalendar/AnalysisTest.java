package com.dralavia.periodcalendar;

import android.content.Context;

import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.entry.EntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.DateUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

    @Test
    public void weightInKgShowsTheStoredPoundsConverted() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 10 * StartChainTest.DAY, 4, 28);
        app.getSharedPreferences("PC", Context.MODE_PRIVATE).edit().putInt("weight_unit", 1).commit();
        NoteCompat note = new NoteCompat();
        note.setDate(StartChainTest.today());
        note.setWeight(61.4 / 0.45359237); // notes keep pounds
        assertTrue(DateUtils.periodDao.addNote(app, note));
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        DailyLogTest.tapCompose(main, "Analysis");
        Ui.until(main, "61.40 kg");
        assertTrue(DailyLogTest.touch(main.getWindow().getDecorView(), "Add weight"));
        assertNotNull(DailyLogTest.find(Ui.open(main, EntryActivity.class).getWindow().getDecorView(), "61.40 kg"));
    }
}
