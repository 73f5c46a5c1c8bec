package com.dralavia.periodcalendar.newui.ui.setting.general;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.StartChainTest;
import com.dralavia.periodcalendar.Ui;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import app.remoteconfig.SettingsUtils;
import unnamed.Analytics;
import unnamed.FlowSection;
import unnamed.LanguageUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings pages: the units wheels store what the readers read, the switches reach their readers, the chosen date format formats the dates. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T open(String row, Class<T> page) {
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 4, 28);
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        Ui.tap(main, app.getString(R.string.tab_settings));
        SettingActivity settings = Ui.open(main, SettingActivity.class);
        Ui.row(settings, row);
        return Ui.open(settings, page);
    }

    private static void tapRow(GeneralSettingActivity page, String title) {
        for (HashMap<String, Object> item : page.adapter.items) {
            if (title.equals(item.get("title"))) {
                ((View.OnClickListener) item.get("listener")).onClick(null);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Turns the wheel as a finger would: the value, then the wheel's listener. */
    private static void turn(NumberPicker wheel, int value) throws Exception {
        Field f = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        f.setAccessible(true);
        int old = wheel.getValue();
        wheel.setValue(value);
        ((NumberPicker.OnValueChangeListener) f.get(wheel)).onValueChange(wheel, old, value);
    }

    @Test
    public void unitWheelsStoreTheNumbersTheReadersTake() throws Exception {
        UnitSettingActivity page = open(app.getString(R.string.measurement_system), UnitSettingActivity.class);
        // The weight readers (CalendarEntryActivity, the Analysis card) take 0 as lb, else kg.
        turn(page.binding.firstPicker, 1);
        assertEquals("kg", page.binding.titleText.getText().toString());
        assertEquals(1, SettingsUtils.getWeightUnit(app));
        // The height pages take 2 as metres (0.01 steps).
        turn(page.binding.secondPicker, 1);
        assertEquals("m", page.binding.firstUnitValue.getText().toString());
        assertEquals(2, LanguageUtil.getHeightUnit(app));
    }

    @Test
    public void showFlowAndHideNumbersReachTheCalendarDayAndTheWidgets() {
        GeneralSettingActivity page = open(app.getString(R.string.app_display), GeneralSettingActivity.class);
        assertTrue(Analytics.isEnabled(FlowSection.INSTANCE, app));
        tapRow(page, app.getString(R.string.show_flow));
        assertFalse("the calendar day still shows the flow", Analytics.isEnabled(FlowSection.INSTANCE, app));
        tapRow(page, app.getString(R.string.hide_numbers));
        assertTrue("the widgets still show their countdowns", SettingsUtils.isHideCountdown(app));
    }

    @Test
    public void theDateFormatChosenOnTheCalendarPageFormatsTheCalendarDay() throws Exception {
        GeneralSettingActivity page = open(app.getString(R.string.calendar_display_settings), GeneralSettingActivity.class);
        tapRow(page, app.getString(R.string.date_format));
        turn(wheel(draw(page)), 6); // "yyyy-MM-dd", stored as 5
        assertEquals(5, LanguageUtil.getDateFormatIndex(app));

        TabActivityV2 again = StartChainTest.startApp(TabActivityV2.class);
        Ui.tap(again, app.getString(R.string.tab_calendar));
        TextView day = draw(again).findViewById(R.id.detail_date_text);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(StartChainTest.today()), day.getText().toString());
    }

    private static View draw(Activity a) {
        View d = a.getWindow().getDecorView();
        d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
        Ui.idle(500);
        return d;
    }

    private static NumberPicker wheel(View v) {
        if (v instanceof NumberPicker && v.isShown()) return (NumberPicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker hit = wheel(((ViewGroup) v).getChildAt(i));
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
