/*
 * Holds one calendar day: its day number, its note and period, flags for menses, ovulation,
 * fertile, pregnancy and prediction days, and a stored pregnancy chance. Other code computes these
 * values and sets them through the setters. getPregnancy_chance combines the flags with the note's
 * ovulation test, and getMonth and getYear read the note's date, so they need a non-null note.
 */
package com.dralavia.periodcalendar.model;

import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import java.io.Serializable;

public class Cell implements Serializable {

    /**
     * Pregnancy-chance levels returned by getPregnancy_chance, where NULL means no chance is given
     * for the day.
     */
    public static final int PREGNANCY_CHANCE_NULL = -1;
    public static final int PREGNANCY_CHANCE_LOW = 0;
    public static final int PREGNANCY_CHANCE_MEDIUM = 1;
    public static final int PREGNANCY_CHANCE_HIGH = 2;

    private static final long serialVersionUID = -7761494436201058638L;
    private int day;
    private NoteCompat note;
    private PeriodCompat period;

    private boolean isMensesDay;
    private boolean isOvulation;
    private boolean isFertile;
    /**
     * When true, getPregnancy_chance reports PREGNANCY_CHANCE_NULL.
     */
    private boolean isPrenancy;
    /**
     * Stored level, returned only when neither flag nor the note overrides it; it defaults to 0,
     * which is PREGNANCY_CHANCE_LOW.
     */
    private int pregnancy_chance;

    private boolean isMensesStart;
    private boolean isMensesEnd;
    private boolean isPrediction;
    /** Day of the cycle (1 = period start) shown for the day, -1 when none is known. */
    public int menseNum = -1;
    /** Number of the cycle the day belongs to, for the older day-note page; 0 when not known. */
    public int cycle;
    /** Whether the day lies in the range the calendar shows (set by data.AppConfig). */
    private boolean live = true;

    /**
     * Leaves the day at 0, the chance at LOW and the start, end, prediction and pregnancy flags
     * false.
     */
    public Cell(boolean isMensesDay, boolean isOvulation, boolean isFertile, NoteCompat note, PeriodCompat period) {
        super();
        this.isMensesDay = isMensesDay;
        this.isOvulation = isOvulation;
        this.isFertile = isFertile;
        this.note = note;
        this.period = period;
    }

    /**
     * Starts with an empty NoteCompat so the date-based getters have a note, while the period
     * stays null.
     */
    public Cell() {
        note = new NoteCompat();
    }

    public int getDay() {
        return day;
    }

    public NoteCompat getNote() {
        return note;
    }

    public PeriodCompat getPeriod() {
        return period;
    }


    /**
     * The order of checks decides the result: a menses or pregnancy day gives NULL, then a note
     * whose ovulation test equals 1 gives HIGH, and only otherwise the stored level is returned.
     * Example: a menses day with a positive test still gives NULL.
     */
    public int getPregnancy_chance() {
        if (isMensesDay || isPrenancy) {
            return PREGNANCY_CHANCE_NULL;
        }
        if (note != null && note.getOvulationTest() == 1) {
            return PREGNANCY_CHANCE_HIGH;
        }
        return pregnancy_chance;
    }

    /**
     * 是否为高受孕几率的日期
     *
     * @return true日期为高受孕几率，false日期为低受孕几率
     */
    public boolean isFertile() {
        return isFertile;
    }

    public boolean isMensesDay() {
        return isMensesDay;
    }

    public boolean isMensesEnd() {
        return isMensesEnd;
    }

    public boolean isMensesStart() {
        return isMensesStart;
    }

    public boolean isOvulation() {
        return isOvulation;
    }

    public boolean isPrediction() {
        return isPrediction;
    }

    public boolean isPrenancy() {
        return isPrenancy;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * 是否为高受孕几率的日期
     *
     * @param isFertile true日期为高受孕几率，false日期为低受孕几率
     */
    public void setFertile(boolean isFertile) {
        this.isFertile = isFertile;
    }

    public void setMensesDay(boolean isMensesDay) {
        this.isMensesDay = isMensesDay;
    }

    public void setMensesEnd(boolean isMensesEnd) {
        this.isMensesEnd = isMensesEnd;
    }

    public void setMensesStart(boolean isMensesStart) {
        this.isMensesStart = isMensesStart;
    }

    public void setNote(NoteCompat note) {
        this.note = note;
    }

    /** The older day-note page's form: a plain note is kept as a NoteCompat with the same fields. */
    public void setNote(Note note) {
        if (note instanceof NoteCompat) {
            this.note = (NoteCompat) note;
            return;
        }
        NoteCompat copy = new NoteCompat();
        copy.setUid(note.getUid());
        copy.setDate(note.getDate());
        copy.setIntimate(note.getIntimate());
        copy.setNote(note.getNote());
        copy.setPill(note.getPill());
        copy.setTemperature(note.getTemperature());
        copy.setWeight(note.getWeight());
        copy.setSymptoms(note.getSymptoms());
        copy.setMoods(note.getMoods());
        this.note = copy;
    }

    /** Month (0-based) of the day, from its note's date. */
    public int getMonth() {
        // The date is read with Calendar.getInstance, so the default time zone decides the month,
        // and January is 0.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(note.getDate());
        return c.get(java.util.Calendar.MONTH);
    }

    /** Year of the day, from its note's date. */
    public int getYear() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(note.getDate());
        return c.get(java.util.Calendar.YEAR);
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setOvulation(boolean isOvulation) {
        this.isOvulation = isOvulation;
    }

    public void setPeriod(PeriodCompat period) {
        this.period = period;
    }

    public void setPrediction(boolean isPrediction) {
        this.isPrediction = isPrediction;
    }

    public void setPregnancy_chance(int isPregnancy_chance) {
        this.pregnancy_chance = isPregnancy_chance;
    }

    public void setPrenancy(boolean isPrenancy) {
        this.isPrenancy = isPrenancy;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
