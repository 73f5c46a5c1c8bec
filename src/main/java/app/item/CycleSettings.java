/*
 * Plain mutable holder for one cycle configuration: dates kept as strings, lengths and a day
 * number as ints, and two flags. It performs no calculation or validation, so nextPeriodDate and
 * ovulationDate are stored exactly as set rather than derived from lastPeriodDate and cycleLength.
 */
package app.item;

public class CycleSettings {
    private boolean pregnant;
    /**
     * String fields default to "", so their getters return non-null values until a setter is given
     * null. Int fields start at 0 and the flags at false.
     */
    private String lastPeriodDate = "";
    private int periodLength;
    private int cycleLength;
    private int lutealLength;
    /**
     * ovulationDay is an int kept separately from the ovulationDate string; nothing here keeps the
     * two consistent.
     */
    private int ovulationDay;
    private String nextPeriodDate = "";
    private boolean ignoreIrregular;
    private String ovulationDate = "";
    private String note = "";

    public String getOvulationDate() {
        return ovulationDate;
    }

    public int getCycleLength() {
        return cycleLength;
    }

    public String getLastPeriodDate() {
        return lastPeriodDate;
    }

    public int getOvulationDay() {
        return ovulationDay;
    }

    public void setPregnant(boolean pregnant) {
        this.pregnant = pregnant;
    }

    public String getNextPeriodDate() {
        return nextPeriodDate;
    }

    public boolean isIgnoreIrregular() {
        return ignoreIrregular;
    }

    public int getPeriodLength() {
        return periodLength;
    }

    public int getLutealLength() {
        return lutealLength;
    }

    public boolean isPregnant() {
        return pregnant;
    }

    public String getNote() {
        return note;
    }

    public void setOvulationDate(String ovulationDate) {
        this.ovulationDate = ovulationDate;
    }

    public void setCycleLength(int cycleLength) {
        this.cycleLength = cycleLength;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLutealLength(int lutealLength) {
        this.lutealLength = lutealLength;
    }

    public void setIgnoreIrregular(boolean ignoreIrregular) {
        this.ignoreIrregular = ignoreIrregular;
    }

    public void setOvulationDay(int ovulationDay) {
        this.ovulationDay = ovulationDay;
    }

    public void setLastPeriodDate(String lastPeriodDate) {
        this.lastPeriodDate = lastPeriodDate;
    }

    public void setPeriodLength(int periodLength) {
        this.periodLength = periodLength;
    }

    public void setNextPeriodDate(String nextPeriodDate) {
        this.nextPeriodDate = nextPeriodDate;
    }
}
