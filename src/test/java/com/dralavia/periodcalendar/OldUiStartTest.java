package com.dralavia.periodcalendar;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Old UI: with the new UI turned off, the start opens MainActivity and from it the calendar. */
@RunWith(RobolectricTestRunner.class)
public class OldUiStartTest {

    @Test
    public void oldUiStartOpensTheCalendar() {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 5 * StartChainTest.DAY, 4, 28);
        app.getSharedPreferences("PC", Context.MODE_PRIVATE).edit().putBoolean("is_new_ui", false).commit();
        MainActivity main = StartChainTest.startApp(MainActivity.class);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("MainActivity opened nothing", next);
        assertEquals(CalendarActivity.class.getName(), next.getComponent().getClassName());
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(calendar.isFinishing());
        assertTrue(((ViewGroup) calendar.findViewById(android.R.id.content)).getChildCount() > 0);
    }
}
