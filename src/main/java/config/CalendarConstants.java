// Fixed sizes of the calendar screens.
package config;

public class CalendarConstants {
    /** Months the entry screen's week pager reaches back and forth in total (ten years). */
    public static final int CY_YEARS_RANGE = 240;
}
