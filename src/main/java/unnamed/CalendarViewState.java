// The calendar tab's shared state: selected day, today, the day-keyed cell map, the date locale and the simple/compact/detail flags.
package unnamed;

import com.dralavia.periodcalendar.model.Cell;

import java.util.HashMap;
import java.util.Locale;

public class CalendarViewState {
    public long selectedDate;
    public long todayDate;
    public HashMap<String, Cell> cellMap;
    public Locale locale;
    public boolean simpleMode;
    public boolean compactMode;
    public boolean hasDetail;
    /** A day another page asked the calendar to show; cleared when the tab resumes. */
    public Long jumpTarget;
}
