// The edit state of one day on the period edit calendar: selected as a period day, start, end, position.
package entity;

import java.io.Serializable;

public class DayEvents implements Serializable {

    private boolean start;
    private boolean end;
    /** A period day (a new day is one); false marks an unticked hole inside a period. */
    private boolean selected = true;
    /** A preceding end is stored as a negative menses length. */
    private boolean preceding;
    /** 1-based day number within its period. */
    private int sequence;

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPreceding() {
        return preceding;
    }

    public void setPreceding(boolean preceding) {
        this.preceding = preceding;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /** The day number shown on a period day. */
    public int getCount() {
        return selected ? sequence : 0;
    }

    /** Whether the day is marked as a period day. */
    public boolean isPeriod() {
        return selected;
    }
}
