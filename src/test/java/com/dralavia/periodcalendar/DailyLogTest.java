package com.dralavia.periodcalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.calendar.NewTimeLineActivity;
import com.dralavia.periodcalendar.newui.ui.entry.AddNoteActivity;
import com.dralavia.periodcalendar.newui.ui.entry.EntryActivity;
import com.dralavia.periodcalendar.newui.ui.entry.mood.AddMoodActivity;
import com.dralavia.periodcalendar.newui.ui.entry.life.StandardTempActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.core.DateUtils;

import static com.dralavia.periodcalendar.StartChainTest.DAY;
import static com.dralavia.periodcalendar.StartChainTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New UI: the daily log (Today tab, "Log today") and the notes timeline (Analysis tab, "Timeline"). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyLogTest {

    static final String NOTE = "Headache after lunch";

    @Test
    public void noteLoggedFromTodayIsStoredAndShownAgain() {
        StartChainTest.seedUser(RuntimeEnvironment.getApplication(), "", 0, today() - 3 * DAY, 4, 28);
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        tapCompose(main, "Log today");
        EntryActivity entry = next(main, EntryActivity.class);
        click(entry, entry.getString(R.string.notelist_note));
        AddNoteActivity note = next(entry, AddNoteActivity.class);
        ((EditText) note.findViewById(R.id.note_edit)).setText(NOTE);
        note.findViewById(R.id.save_layout).performClick();
        idle(1000);
        assertTrue(note.isFinishing());
        assertEquals(NOTE, DateUtils.periodDao.getNoteAt(entry, today()).getNote());
        entry.findViewById(R.id.tv_entry_done).performClick();
        assertTrue(entry.isFinishing());

        tapCompose(main, "Log today");
        assertNotNull("the note is not shown again", find(next(main, EntryActivity.class).getWindow().getDecorView(), NOTE));
    }

    @Test
    public void dailyLogShowsTheDayAsLoggedAndKeepsWhatASubPageSaved() {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, today() - 3 * DAY, 4, 28);
        app.getSharedPreferences("PC", Context.MODE_PRIVATE).edit().putInt("temperature_unit", 1).commit();
        NoteCompat logged = new NoteCompat();
        logged.setDate(today());
        logged.setIntimate(1);
        logged.setSextimes(2);
        logged.setMoods("#"); // protection, no mood
        logged.setSymptoms("24:2#5:1"); // flow and one symptom
        logged.setTemperature(36.77778);
        assertTrue(DateUtils.periodDao.addNote(app, logged));
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        tapCompose(main, "Log today");
        EntryActivity entry = next(main, EntryActivity.class);
        assertEquals("2", value(entry, R.string.notelist_intercourse));
        assertEquals("1", value(entry, R.string.notelist_symptom));
        assertEquals("", value(entry, R.string.notelist_mood));
        assertEquals("98.20 °F", value(entry, R.string.notelist_temp));

        click(entry, entry.getString(R.string.notelist_mood));
        AddMoodActivity mood = Robolectric.buildActivity(AddMoodActivity.class, copy(shadowOf(entry).getNextStartedActivity())).setup().get();
        mood.onBackPressedCompat(); // closing the page saves and finishes
        assertTrue(mood.isFinishing());

        click(entry, entry.getString(R.string.notelist_note));
        Intent sent = shadowOf(entry).getNextStartedActivity();
        AddNoteActivity note = Robolectric.buildActivity(AddNoteActivity.class, copy(sent)).setup().get(); // a phone hands on a copy
        ((EditText) note.findViewById(R.id.note_edit)).setText(NOTE);
        note.findViewById(R.id.save_layout).performClick();
        idle(1000);
        shadowOf(entry).receiveResult(sent, Activity.RESULT_OK, null);
        idle(500);
        assertEquals(NOTE, value(entry, R.string.notelist_note));
        click(entry, entry.getString(R.string.symp_flow)); // a change in place saves the day again
        assertEquals(NOTE, DateUtils.periodDao.getNoteAt(entry, today()).getNote());
    }

    @Test
    public void untouchedStandardTemperatureInFahrenheitClosesOnBack() {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, today() - 3 * DAY, 4, 28);
        app.getSharedPreferences("PC", Context.MODE_PRIVATE).edit().putInt("temperature_unit", 1).commit();
        StandardTempActivity page = Robolectric.buildActivity(StandardTempActivity.class).setup().get();
        assertEquals("97.7", ((EditText) page.findViewById(R.id.et_temp)).getText().toString());
        page.onBackPressedCompat();
        assertTrue("back on an untouched value asks to discard changes", page.isFinishing());
    }

    private static Intent copy(Intent i) {
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(p);
    }

    private static String value(Activity a, int title) {
        View row = (View) find(a.getWindow().getDecorView(), a.getString(title)).getParent();
        return String.valueOf(((TextView) row.findViewById(R.id.tv_entry_row_value)).getText());
    }

    @Test
    public void timelineShowsALoggedNote() {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, today() - 3 * DAY, 4, 28);
        NoteCompat note = new NoteCompat();
        note.setDate(today() - DAY);
        note.setNote(NOTE);
        assertTrue(DateUtils.periodDao.addNote(app, note));
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        tapCompose(main, "Analysis");
        assertTrue(touch(main.getWindow().getDecorView(), "Timeline")); // the card takes touches (no click action)
        NewTimeLineActivity timeline = next(main, NewTimeLineActivity.class);
        View shown = null;
        for (int i = 0; i < 40 && shown == null; i++) { // the page loads on a thread of its own
            idle(100);
            shown = find(timeline.getWindow().getDecorView(), NOTE);
        }
        assertNotNull("the note is not on the timeline", shown);
    }

    static void tapCompose(Activity a, String label) {
        StartChainTest.tab(a, label).getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        idle(1000);
        frame(a);
        frame(a);
    }

    /** Draws the screen as a phone's frame does: Compose measures and lays out what changed (new pages, hosted views) while drawing. */
    static void frame(Activity a) {
        View d = a.getWindow().getDecorView();
        d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
        idle(200);
    }

    /** A finger tap on the middle of the Compose text. */
    static boolean touch(View v, String label) {
        if (v instanceof ViewRootForTest) {
            for (SemanticsNode n : ((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode().getChildren()) {
                Rect r = bounds(n, label);
                if (r == null) continue;
                long t = SystemClock.uptimeMillis();
                float x = (r.getLeft() + r.getRight()) / 2, y = (r.getTop() + r.getBottom()) / 2;
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                idle(1000);
                return true;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (touch(((ViewGroup) v).getChildAt(i), label)) return true;
        }
        return false;
    }

    private static Rect bounds(SemanticsNode n, String label) {
        SemanticsConfiguration c = n.getConfig();
        if (c.contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString s : c.get(SemanticsProperties.INSTANCE.getText())) if (label.equals(s.getText())) return n.getBoundsInRoot();
        }
        for (SemanticsNode child : n.getChildren()) {
            Rect r = bounds(child, label);
            if (r != null) return r;
        }
        return null;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not opened", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, i).setup().get();
        idle(1000);
        return screen;
    }

    static void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle(1000);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Idles the main looper in steps, giving the program's own threads clock time to post their results. */
    static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
