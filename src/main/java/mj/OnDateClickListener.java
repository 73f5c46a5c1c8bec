// Marks the owner of month grids (the month pager): a MonthView hands its date selections on to it.
package mj;

public interface OnDateClickListener {
}
