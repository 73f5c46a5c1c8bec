package com.dralavia.periodcalendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.DateUtils;
import app.core.PeriodCalculator;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import com.dralavia.periodcalendar.subnote.NoteAddNoteActivity;
import com.dralavia.periodcalendar.subnote.NoteWeightActivity260;
import com.dralavia.periodcalendar.view.CalendarCellForHolo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Old UI: the home's calendar draws the month by weekday; a day's add-note bar opens its log, whose note is saved and shown. */
@RunWith(RobolectricTestRunner.class)
public class OldUiCalendarTest {

    @Test
    public void dayNoteFromTheOldCalendar() {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 5 * StartChainTest.DAY, 4, 28);
        app.getSharedPreferences("PC", Context.MODE_PRIVATE).edit().putBoolean("is_new_ui", false).commit();
        MainActivity main = StartChainTest.startApp(MainActivity.class);
        main.findViewById(R.id.main_calendar).performClick();
        CalendarActivity cal = Ui.open(main, CalendarActivity.class);
        View first = cal.findViewById(1);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals("the 1st under its weekday", c.get(Calendar.DAY_OF_WEEK) - 1, ((ViewGroup) first.getParent()).indexOfChild(first));
        first.performClick();
        Ui.idle(200);
        View add = cal.findViewById(R.id.add_note_layout);
        assertTrue("the add-note bar shows", add.getGlobalVisibleRect(new Rect()));
        add.performClick();
        CalendarEntryActivity134 entry = Ui.open(cal, CalendarEntryActivity134.class);
        entry.findViewById(3).performClick(); // the note row
        NoteAddNoteActivity editor = Ui.open(entry, NoteAddNoteActivity.class);
        ((EditText) editor.findViewById(R.id.note)).setText("Cramps");
        editor.findViewById(R.id.bt_right).performClick();
        entry.findViewById(R.id.bt_right).performClick();
        CalendarActivity back = Ui.open(entry, CalendarActivity.class);
        assertEquals("Note:  Cramps", ((TextView) back.findViewById(R.id.note_note_text)).getText().toString());
    }

    @Test
    public void weightFromTheDayLog() {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 5 * StartChainTest.DAY, 4, 28);
        app.getSharedPreferences("PC", Context.MODE_PRIVATE).edit().putBoolean("is_new_ui", false).putInt("weight_unit", 1).commit();
        MainActivity main = StartChainTest.startApp(MainActivity.class);
        main.findViewById(R.id.main_calendar).performClick();
        CalendarActivity cal = Ui.open(main, CalendarActivity.class);
        cal.findViewById(1).performClick();
        Ui.idle(200);
        cal.findViewById(R.id.add_note_layout).performClick();
        CalendarEntryActivity134 entry = Ui.open(cal, CalendarEntryActivity134.class);
        entry.findViewById(7).performClick(); // the weight row
        NoteWeightActivity260 weight = Ui.open(entry, NoteWeightActivity260.class);
        ((EditText) weight.findViewById(R.id.weight)).setText("60");
        weight.findViewById(R.id.btn_layout).performClick();
        assertEquals(132.28, shadowOf(weight).getResultIntent().getDoubleExtra("weight", 0), 0.01); // 60 kg in lb, as the log reads it
    }

    @Test
    public void removingTheLatestPeriodOnTheOldCalendarWorksOutTheEarlierCycleAgain() {
        Context app = RuntimeEnvironment.getApplication();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        long first = PeriodCalculator.toDay(c.getTimeInMillis());
        StartChainTest.seedUser(app, "", 0, first - 42 * StartChainTest.DAY, 4, 42); // its cycle runs to the 1st
        assertTrue(DateUtils.periodDao.addPeriod(app, new PeriodCompat(first, 4, 28, 0, false)));
        app.getSharedPreferences("PC", Context.MODE_PRIVATE).edit().putBoolean("is_new_ui", false).commit();
        MainActivity main = StartChainTest.startApp(MainActivity.class);
        main.findViewById(R.id.main_calendar).performClick();
        CalendarActivity cal = Ui.open(main, CalendarActivity.class);
        cal.findViewById(1).performLongClick(); // the day's menu
        Ui.idle(200);
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (cal.getString(R.string.remove_period).equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(null, i, i);
            }
        }
        List<PeriodCompat> periods = DateUtils.getPeriods(cal);
        assertEquals(1, periods.size());
        assertEquals(28, periods.get(0).getPeriod_length()); // the set cycle, not the 42 days to the removed start
    }

    /** The Holo skin's cell (used with that skin installed) draws a period day that has a note, with the note's "on" icon in its corner. */
    @Test
    public void aPeriodDayWithANoteDrawsInTheHoloSkinCell() {
        Context app = RuntimeEnvironment.getApplication();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        long first = PeriodCalculator.toDay(c.getTimeInMillis());
        StartChainTest.seedUser(app, "", 0, first, 4, 28);
        NoteCompat note = new NoteCompat();
        note.setDate(first);
        note.setNote("Cramps");
        assertTrue(DateUtils.periodDao.addNote(app, note));
        app.getSharedPreferences("PC", Context.MODE_PRIVATE).edit().putBoolean("is_new_ui", false).commit();
        MainActivity main = StartChainTest.startApp(MainActivity.class);
        main.findViewById(R.id.main_calendar).performClick();
        CalendarActivity cal = Ui.open(main, CalendarActivity.class);
        Cell day = (Cell) cal.findViewById(1).getTag();
        assertTrue(day.isMensesDay());
        DisplayMetrics dm = cal.getResources().getDisplayMetrics();
        View cell = new CalendarCellForHolo(cal, day, dm.widthPixels, dm.heightPixels);
        cell.draw(new Canvas(Bitmap.createBitmap(dm.widthPixels / 7, dm.widthPixels / 7, Bitmap.Config.ARGB_8888)));
    }
}
