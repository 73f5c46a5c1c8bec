// Display state of one cell of the period edit month grid.
package entity;

public class DayInfo {
    /** Day of the month, 0 or less for a blank cell. */
    public int day;
    public boolean today;
    public boolean future;
    public boolean clickable = true;
}
