package com.dralavia.periodcalendar.ui.newuser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.StartChainTest;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import app.core.DateUtils;
import app.core.PeriodCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First run: the setup page refuses a length left out, stores the last period, cycle and period length and the default user, and a new start skips it. */
@RunWith(RobolectricTestRunner.class)
public class NewUserActivityTest {

    @Test
    public void setupStoresTheFiguresAndANewStartSkipsIt() {
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertNotNull("no first-run page", page);
        NewUserActivity setup = Robolectric.buildActivity(NewUserActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the setup dialog is not shown", dialog != null && dialog.isShowing());

        long start = PeriodCalculator.toDay(System.currentTimeMillis() - 3 * 24L * 60 * 60 * 1000);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        one(dialog, DatePicker.class).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        next(dialog, R.string.newuser_next);
        assertEquals("the period field starts from the setting", "4", one(dialog, EditText.class).getText().toString());
        // A length left out is refused: the invalid-number toast, and the step stays.
        one(dialog, EditText.class).setText("");
        next(dialog, R.string.newuser_next);
        assertEquals(setup.getString(R.string.number_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue("the period step was left", shows(dialog, setup.getString(R.string.newuser_period_length_title)));
        one(dialog, EditText.class).setText("6");
        next(dialog, R.string.newuser_next);
        // A cycle shorter than the period is refused too.
        one(dialog, EditText.class).setText("5");
        next(dialog, R.string.newuser_next);
        assertEquals(setup.getString(R.string.cycle_length_wrong), ShadowToast.getTextOfLatestToast());
        one(dialog, EditText.class).setText("31");
        next(dialog, R.string.newuser_next);
        // A PIN shorter than four digits is refused with a word, as the PIN pages do.
        one(dialog, EditText.class).setText("12");
        next(dialog, R.string.newuser_done);
        assertEquals(setup.getString(R.string.newuser_pin_short), ShadowToast.getTextOfLatestToast());
        one(dialog, EditText.class).setText("");
        next(dialog, R.string.newuser_done);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("the setup page stays open", setup.isFinishing());

        SharedPreferences prefs = setup.getSharedPreferences("PC", Context.MODE_PRIVATE);
        assertEquals(31, prefs.getInt("cycle_length", -1));
        assertEquals(5, prefs.getInt("menses_length", -1)); // 6 days, stored less one
        DateUtils.periods = null;
        ArrayList<PeriodCompat> periods = DateUtils.getPeriods(setup);
        assertEquals(1, periods.size());
        assertEquals(start, PeriodCalculator.toDay(periods.get(0).getMenses_start()));
        assertEquals(5, periods.get(0).getMenses_length()); // stored as bleeding days - 1
        assertEquals(31, periods.get(0).getPeriod_length());
        // The default user a backup's merge goes by.
        assertNotNull(DateUtils.periodDao.getUserById(setup, 0));

        TabActivityV2 again = StartChainTest.startApp(TabActivityV2.class);
        StartChainTest.assertNotFirstRun(again);
    }

    private static void next(Dialog dialog, int label) {
        String text = dialog.getContext().getString(label);
        for (Button b : all(dialog.getWindow().getDecorView(), Button.class, new ArrayList<>())) {
            if (b.isShown() && text.contentEquals(b.getText())) {
                assertTrue(b.performClick());
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static boolean shows(Dialog dialog, String text) {
        for (android.widget.TextView t : all(dialog.getWindow().getDecorView(), android.widget.TextView.class, new ArrayList<>())) {
            if (t.isShown() && text.contentEquals(t.getText())) return true;
        }
        return false;
    }

    private static <T extends View> T one(Dialog dialog, Class<T> type) {
        ArrayList<T> found = all(dialog.getWindow().getDecorView(), type, new ArrayList<>());
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static <T extends View> ArrayList<T> all(View v, Class<T> type, ArrayList<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }
}
