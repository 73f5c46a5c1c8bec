package app.backup2;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import org.junit.Test;

public class DateKeyUtilsTest {
    @Test
    public void dateKeyPacksTheDateAndReadsBackAsLocalMidnight() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.FEBRUARY, 29, 15, 30);
        assertEquals(20240229L, DateKeyUtils.toDateKey(calendar));

        calendar.set(2024, Calendar.FEBRUARY, 29, 0, 0);
        assertEquals(calendar.getTimeInMillis(), DateKeyUtils.dateKeyToMillis(20240229L));
    }
}
