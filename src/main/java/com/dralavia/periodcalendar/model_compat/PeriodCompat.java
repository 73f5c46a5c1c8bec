package com.dralavia.periodcalendar.model_compat;

import com.dralavia.periodcalendar.model.Period;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.DateUtils;

/**
 * Period plus extra fields kept as JSON. toLocalJson and parseJson must use the same key names,
 * including "creatDate", or saved values stop round-tripping.
 */
public class PeriodCompat extends Period {

    public PeriodCompat() {
    }

    private long createDate;
    public long updateTime;
    /** The row id of the period when it was read from the database, else 0. */
    public long id;
    public int cloudUid = -1;
    private int pregnancyDate;
    /**
     * Mirrors menses_start. The constructors and the setMenses_start override keep the two equal.
     */
    private long startDate = (long) 0;
    private boolean pregnant;
    public int dueDateSelect;
    /** The due date was set by hand (records read back from the cloud copy). */
    public boolean dueDateManual;
    public boolean checked;

    public long getCreateDate() {
        return this.createDate;
    }

    public long getStartDate() {
        return this.startDate;
    }

    public long getEndDate() {
        // Math.abs means a negative length gives the same end as a positive one: a length of -5
        // ends 5 days after the start, like 5.
        return DateUtils.DateHelper.addDays(getMenses_start(), Math.abs(getMensesLengthSafe(true)));
    }

    /**
     * Integer.MIN_VALUE marks a missing length. With missingAsZero true it becomes 0; otherwise
     * the raw value is returned.
     */
    public int getMensesLengthSafe(boolean missingAsZero) {
        if (!missingAsZero || getMenses_length() != Integer.MIN_VALUE) {
            return getMenses_length();
        }
        return 0;
    }

    /** Days from the start to the end of the bleeding (the menses length); see getMensesLengthSafe. */
    public int getDayDiff(boolean missingAsZero) {
        return getMensesLengthSafe(missingAsZero);
    }

    public int getPregnancyDate() {
        return this.pregnancyDate;
    }

    /**
     * Only non-default fields are written. parseJson's fallbacks (0, -1) restore the omitted ones
     * on read.
     */
    public String toLocalJson() {
        JSONObject root = new JSONObject();
        try {
            root.put("date_str", DateUtils.DateHelper.formatDate(getMenses_start()));
            // Written only for pregnancy records, matching parseJson, which reads it only then.
            if (isPregnancy()) {
                root.put("pregnancyDate", this.pregnancyDate);
            }
            if (this.createDate != 0) {
                root.put("creatDate", this.createDate);
            }
            if (this.updateTime != 0) {
                root.put("updateTime", this.updateTime);
            }
            if (this.cloudUid != -1) {
                root.put("cloud_uid", this.cloudUid);
            }
            if (this.dueDateSelect != 0) {
                root.put("due_date_select", this.dueDateSelect);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    public boolean getPregnant() {
        return this.pregnant;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setPregnancyDate(int pregnancyDate) {
        this.pregnancyDate = pregnancyDate;
    }

    public void setPregnant(boolean pregnant) {
        this.pregnant = pregnant;
    }

    public PeriodCompat(long mensesStart, int mensesLength, int periodLength, int uid, boolean pregnancy) {
        super(mensesStart, mensesLength, periodLength, uid, pregnancy);
        this.startDate = mensesStart;
    }

    /** A row of the period table: the columns, the temp1 extension JSON and the spare temp2 and temp3 texts. */
    public PeriodCompat(long mensesStart, int mensesLength, int periodLength, int uid, boolean pregnancy, String temp1, String temp2, String temp3) {
        this(mensesStart, mensesLength, periodLength, uid, pregnancy, temp1);
        this.temp2 = temp2 == null ? "" : temp2;
        this.temp3 = temp3 == null ? "" : temp3;
    }

    public PeriodCompat(long mensesStart, int mensesLength, int periodLength, int uid, boolean pregnancy, String temp1) {
        super(mensesStart, mensesLength, periodLength, uid, pregnancy);
        this.startDate = mensesStart;
        parseJson(temp1);
    }

    public void parseJson(String json) {
        // A null or non-numeric string makes parseInt throw NumberFormatException, which is
        // caught, so pregnancyDate keeps its old value.
        if (json == null || !json.startsWith("{")) {
            // Non-JSON values hold only the pregnancy date
            try {
                this.pregnancyDate = Integer.parseInt(json);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject root = new JSONObject(json);
                // Relies on the pregnancy flag already being set by the super constructor before
                // parseJson runs.
                if (isPregnancy()) {
                    this.pregnancyDate = root.optInt("pregnancyDate", 0);
                    this.dueDateSelect = root.optInt("due_date_select", 0);
                }
                String dateStr = root.optString("date_str", "");
                setCreateDate(root.optLong("creatDate", 0));
                // An empty date_str keeps the constructor's start date.
                if (!dateStr.equals("")) {
                    setMenses_start(DateUtils.DateHelper.parseDate(dateStr));
                }
                this.updateTime = root.optLong("updateTime", 0);
                this.cloudUid = root.optInt("cloud_uid", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Export form; its keys differ from toLocalJson ("createDate" here). The length goes through
     * the safe getter, so the missing-length marker is written as 0.
     */
    public JSONObject toJson() {
        JSONObject root = new JSONObject();
        try {
            root.put("start", getMenses_start());
            root.put("period", getMensesLengthSafe(true));
            root.put("cycle", getPeriod_length());
            root.put("pregnancy", isPregnancy());
            root.put("uid", getUid());
            root.put("pregnancy_date", getPregnancyDate());
            root.put("due_date_select", dueDateSelect);
            root.put("date_str", DateUtils.DateHelper.formatDate(this.getMenses_start()));
            root.put("createDate", this.getCreateDate());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    @Override
    public void setMenses_start(long mensesStart) {
        super.setMenses_start(mensesStart);
        this.startDate = mensesStart;
    }

    /**
     * Any call, even setting true again, resets pregnancyDate to 0.
     */
    @Override
    public void setPregnancy(boolean pregnancy) {
        setPregnancyDate(0);
        super.setPregnancy(pregnancy);
    }

    public String temp2 = "";
    public String temp3 = "";

    /** Same as getMensesLengthSafe. */
    public int getMensesLength(boolean missingAsZero) {
        return getMensesLengthSafe(missingAsZero);
    }

    /** Bleeding days (menses length + 1), negative while the end is not logged. */
    public int getPeriodDays(boolean missingAsZero) {
        int menses = getMensesLength(missingAsZero);
        return menses < 0 ? menses - 1 : menses + 1;
    }

    /** The 'my cycles' analysis list's mark (see analysis.AnalysisVM): a day of the cycle or a date marked on the row. */
    public long markDay;

    /** The temp1 column: the extension JSON. */
    public String getTemp1() {
        return toLocalJson();
    }

    public String buildTemp1() {
        return toLocalJson();
    }

    public String getTemp2() {
        return temp2;
    }

    public String buildTemp2() {
        return temp2;
    }

    public String getTemp3() {
        return temp3;
    }

    public String buildTemp3() {
        return temp3;
    }

    // Names the screens use for the fields above.

    public int getMensesDays(boolean missingAsZero) {
        return getMensesLengthSafe(missingAsZero);
    }

    /** The menses length under the name the old temperature report uses (its period series ends that many days after the start). */
    public int getOvulationOffset(boolean missingAsZero) {
        return getMensesLengthSafe(missingAsZero);
    }

    public int calcMensesLength(boolean missingAsZero) {
        return getMensesLengthSafe(missingAsZero);
    }

    public int getPeriodLength(boolean missingAsZero) {
        return getMensesLengthSafe(missingAsZero);
    }

    /** Days from the period start to the start of the pregnancy (pregnancyDate). */
    public int getPregnancyStartOffset() {
        return getPregnancyDate();
    }

    public void setPregnancyStartOffset(int days) {
        setPregnancyDate(days);
    }

    public int getPregnancyDays() {
        return getPregnancyDate();
    }

    /** When the record was made (createDate). */
    public long getRecordTime() {
        return getCreateDate();
    }

    public void setPregnancyTime(long time) {
        setCreateDate(time);
    }

    /** A negative menses length marks an end that is only predicted. */
    public boolean isPredicted() {
        return getMenses_length() < 0;
    }

    private boolean showYear;

    /** Whether a list shows the year next to this period's dates. */
    public void setShowYear(boolean showYear) {
        this.showYear = showYear;
    }

    public boolean isShowYear() {
        return showYear;
    }

    /** Days from the period start to the pregnancy start (pregnancyDate). */
    public int getOffsetDays() {
        return getPregnancyDate();
    }

    public void setPregnancyDays(int days) {
        setPregnancyDate(days);
    }

    /** Masked days of the bleeding, as a JSON array of 1-based day numbers (null: none). */
    public String maskPeriods;

    /** When the record was last changed (updateTime). */
    public long getModifiedTime() {
        return updateTime;
    }

    public void setModifiedTime(long time) {
        updateTime = time;
    }

    /** Days of the bleeding; see getMensesLengthSafe. */
    public int periodCount(boolean missingAsZero) {
        return getMensesLengthSafe(missingAsZero);
    }
}
