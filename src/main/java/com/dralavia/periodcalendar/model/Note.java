/*
 * Holds one day's record: a uid, the date in milliseconds, intimacy as an int, text fields for the
 * note, pill, symptoms and moods, and temperature and weight. The string getters turn a null field
 * into "" and store that value back, so callers never get null from them.
 */
package com.dralavia.periodcalendar.model;

import java.io.Serializable;

public class Note implements Serializable {

    private static final long serialVersionUID = -3920667033938925713L;
    private int uid;
    private long date;
    private int intimate;
    private String note = "";
    private String pill = "";
    private double temperature;
    private double weight;
    private String symptoms = "";
    private String moods = "";

    /**
     * Stores the values as given, nulls included, and the getters normalise them later.
     */
    public Note(int uid, long date, int intimate, String note, String pill, double temperature, double weight,
                String symptoms, String moods) {
        super();
        this.uid = uid;
        this.date = date;
        this.intimate = intimate;
        this.note = note;
        this.pill = pill;
        this.temperature = temperature;
        this.weight = weight;
        this.symptoms = symptoms;
        this.moods = moods;
    }

    public Note() {
        super();
    }

    /**
     * An empty note of the older day-note page for date. The cycle and the day's place are not kept
     * (they follow from the periods); useCondom is the leading "#" of the moods.
     */
    public Note(short uid, int cycle, short position, long date, boolean useCondom) {
        super();
        this.uid = uid;
        this.date = date;
        this.moods = useCondom ? "#" : "";
    }

    public long getDate() {
        return date;
    }

    public int getIntimate() {
        return intimate;
    }

    /**
     * Only the value 1 counts as intimate, so any other stored number reads as false.
     */
    public boolean isIntimate() {
        return intimate == 1;
    }

    public String getMoods() {
        // Normalises in place: null becomes "" and "#null" becomes "#", which keeps the leading
        // "#" mark while dropping the rest.
        if (moods == null) {
            moods = "";
        } else if (moods.equals("#null")) {
            moods = "#";
        }
        return moods;
    }

    public String getNote() {
        if (note == null) {
            note = "";
        }
        return note;
    }

    public String getPill() {
        if (pill == null) {
            pill = "";
        }
        return pill;
    }

    public String getSymptoms() {
        if (symptoms == null) {
            symptoms = "";
        }
        return symptoms;
    }

    public double getTemperature() {
        return temperature;
    }

    public int getUid() {
        return uid;
    }

    public double getWeight() {
        return weight;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setIntimate(int intimate) {
        this.intimate = intimate;
    }

    public void setIntimate(boolean intimate) {
        setIntimate(intimate ? 1 : 0);
    }

    public void setMoods(String moods) {
        this.moods = moods;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPill(String pill) {
        this.pill = pill;
    }

    public void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
