// Told when a day of the month grid is selected: by a touch (fromOther false) or by the pager/code (fromOther true). Month is zero-based.
package lj;

public interface OnCalendarClickListener {
    void onCalendarClick(int year, int month, int day, boolean fromOther);
}
