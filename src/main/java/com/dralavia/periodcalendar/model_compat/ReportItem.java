// One row of the old fertility report's list: a year title (type 1, date in that year) or a cycle's fertile window (type 0: date to fertileEnd, ovulation on endDate).
package com.dralavia.periodcalendar.model_compat;

public class ReportItem {
    /** 1: year title; 0: a fertile window. */
    private int type;
    private long date;
    private long endDate;
    private long fertileEnd;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The title's day (its year is shown), or the first fertile day. */
    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /** The ovulation day. */
    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    /** The last fertile day. */
    public long getFertileEnd() {
        return fertileEnd;
    }

    public void setFertileEnd(long fertileEnd) {
        this.fertileEnd = fertileEnd;
    }
}
