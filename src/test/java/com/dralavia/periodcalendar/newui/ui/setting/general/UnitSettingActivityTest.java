package com.dralavia.periodcalendar.newui.ui.setting.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.NumberPicker;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.StartChainTest;
import com.dralavia.periodcalendar.Ui;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import app.core.DateUtils;
import app.remoteconfig.SettingsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Settings → Units: °F chosen on the temperature wheel is stored and the Analysis tab shows the logged 37 °C as 98.60 °F. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnitSettingActivityTest {

    @Test
    public void fahrenheitIsStoredAndUsedOnTheAnalysisTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 10 * StartChainTest.DAY, 4, 28);
        NoteCompat note = new NoteCompat();
        note.setDate(StartChainTest.today());
        note.setTemperature(37.0);
        assertTrue(DateUtils.periodDao.addNote(app, note));
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        Ui.tap(main, app.getString(R.string.tab_settings));
        SettingActivity settings = Ui.open(main, SettingActivity.class);
        Ui.row(settings, app.getString(R.string.measurement_system));
        UnitSettingActivity page = Ui.open(settings, UnitSettingActivity.class);

        NumberPicker wheel = page.binding.thirdPicker;
        wheel.setValue(1);
        Field f = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        f.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) f.get(wheel)).onValueChange(wheel, 0, 1);
        assertEquals(page.thirdUnitNames[1], page.binding.thirdUnitValue.getText().toString());
        assertEquals(1, SettingsUtils.getTemperatureUnit(app));
        page.back();

        TabActivityV2 again = StartChainTest.startApp(TabActivityV2.class);
        Ui.tap(again, "Analysis");
        View d = again.getWindow().getDecorView();
        boolean shown = Ui.until(() -> { // a frame lays out the tab's list
            d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
            return Ui.texts(again).contains("98.60 \u00b0F");
        });
        assertTrue("98.60 \u00b0F not in " + Ui.texts(again), shown);
    }
}
