/*
 * Holds one pill-intake record (pill id, user id, take time, take state) and converts it between
 * database rows, JSON objects and per-pill-type display states. Rows and JSON both carry the time
 * twice: as a raw number and as a date string wrapped in JSON. When reading, a non-empty date
 * string always wins over the number. getStateForPill and applyState translate in opposite
 * directions between the stored take state and a display state chosen by the pill's type, and the
 * other state methods delegate to these two.
 */
package com.dralavia.periodcalendar.pill;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import core.AppGlobals;

public class PillRecord implements Serializable {
    private long pillId;
    private int uid;
    private long takeTime;
    private int takeState;

    /**
     * Reads take_time first and then lets setDateJson overwrite it from temp1, so a row whose
     * temp1 holds a JSON date string takes its time from that string. The cursor must contain all
     * five columns, since each is looked up by name.
     */
    public PillRecord(Cursor cursor) {
        setPillId(cursor.getInt(cursor.getColumnIndex("pill_id")));

        setUid(cursor.getInt(cursor.getColumnIndex("uid")));

        setTakeTime(cursor.getLong(cursor.getColumnIndex("take_time")));

        setTakeState(cursor.getInt(cursor.getColumnIndex("take_state")));

        setDateJson(cursor.getString(cursor.getColumnIndex("temp1")));


    }

    public PillRecord() {
    }

    /**
     * A null object leaves every field at zero. Missing keys read as 0 through optInt and optLong.
     * Any exception is printed and leaves the fields set up to that point.
     */
    public PillRecord(JSONObject jsonObject) {
        if (null != jsonObject) {
            try {
                setPillId(jsonObject.optInt("pillid"));
                setUid(jsonObject.optInt("uid"));
                setTakeState(jsonObject.optInt("takestate"));
                // Only an empty or absent date_str falls back to the numeric taketime.
                String dateStr = jsonObject.optString("date_str", "");
                if (!dateStr.equals("")) {
                    setTakeTime(AppGlobals.dateHelper.parseDate(dateStr));
                } else {
                    setTakeTime(jsonObject.optLong("taketime"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public long getPillId() {
        return pillId;
    }


    // Maps the stored take state to a display state for the pill's type
    public int getStateForPill(Pill pill) {

        // Display state 1 is the fallback for unknown pill types and unmatched take states. For
        // example, type 11 with takeState 0 gives 4, and type 5 with takeState 0 gives 1.
        int state = 1;
        switch (pill.getPillType()) {
            case 5:
            case 13: {
                if (this.takeState==-1){
                    state = 3;
                }else if(this.takeState==1){
                    state = 2;
                }else{
                    state = 1;
                }
                break;
            }
            // Type 7 passes 11, 12 and 13 through unchanged; any other take state, including the 1
            // written by applyState(pill, 1), reads back as 1.
            case 7: {
                switch (this.takeState) {
                    case 11: {
                        state = 11;
                        break;
                    }
                    case 12: {
                        state = 12;
                        break;
                    }

                    case 13: {
                        state = 13;
                        break;
                    }

                }
                break;

            }

            case 11: {
                switch (this.takeState) {
                    case -1: {
                        state = 3;
                        break;
                    }
                    case 0: {
                        state = 4;
                        break;
                    }
                    case 1: {
                        state = 2;
                        break;
                    }

                }
                break;

            }

        }
        return state;
    }

    public int getTakeState() {
        return takeState;
    }

    public long getTakeTime() {
        return takeTime;
    }

    public String getDateJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("date_str", AppGlobals.dateHelper.formatDate(getTakeTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public int getUid() {
        return uid;
    }


    public void setPillId(long pillId) {
        this.pillId = pillId;
    }


    /**
     * Uses the pill's remind count as the display state. For example, a type-5 pill with remind
     * count 3 gets take state -1, while a count that matches no case leaves the take state as it
     * was.
     */
    public void applyDefaultState(Pill pill) {
        int state = pill.getRemindCount();
        applyState(pill, state);


    }

    // Stores the take state that corresponds to the given display state for the pill's type
    public void applyState(Pill pill, int state) {
        // Unlisted cases leave takeState untouched, so for types 5 and 13 a display state of 1
        // does not reset a stored 1 or -1. For example, on type 11, applyState(pill, 4) stores 0,
        // which getStateForPill maps back to 4.
        switch (pill.getPillType()) {
            case 5:
            case 13: {
                switch (state) {
                    case 2: {
                        this.setTakeState(1);
                        break;
                    }
                    case 3: {
                        this.setTakeState(-1);
                        break;
                    }

                }
                break;
            }
            case 7: {
                switch (state) {
                    case 1: {
                        this.setTakeState(1);
                        break;
                    }
                    case 11: {
                        this.setTakeState(11);
                        break;
                    }
                    case 12: {
                        this.setTakeState(12);
                        break;
                    }

                    case 13: {
                        this.setTakeState(13);

                        break;
                    }

                }
                break;

            }

            case 11: {
                switch (state) {
                    case 2: {
                        this.setTakeState(1);
                        break;
                    }
                    case 3: {
                        this.setTakeState(-1);
                        break;
                    }
                    case 4: {
                        this.setTakeState(0);
                        break;
                    }

                }
                break;

            }

        }
    }

    public void setTakeState(int takeState) {
        this.takeState = takeState;
    }

    public void setTakeTime(long takeTime) {
        this.takeTime = takeTime;
    }

    /**
     * Only strings starting with "{" are parsed. Null, plain text or an empty date_str leave
     * takeTime unchanged, and malformed JSON is printed and ignored.
     */
    public void setDateJson(String dateJson) {
        if (null != dateJson && dateJson.startsWith("{")) {
            try {
                JSONObject jsonObject = new JSONObject(dateJson);
                String dateStr = jsonObject.optString("date_str", "");
                if (!dateStr.equals("")) {
                    setTakeTime(AppGlobals.dateHelper.parseDate(dateStr));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Writes both the numeric time and the JSON date string; since the Cursor constructor applies
     * temp1 last, temp1 decides the loaded time.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("pill_id", pillId);
        values.put("uid", getUid());
        values.put("take_time", getTakeTime());
        values.put("take_state", getTakeState());
        values.put("temp1", getDateJson());
        return values;
    }


    /**
     * Any exception is printed and the object built so far is returned, so callers can receive a
     * partial object. The JSON constructor reads these same keys.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("pillid", pillId);
            jsonObject.put("uid", uid);
            jsonObject.put("takestate", takeState);
            jsonObject.put("taketime", takeTime);
            jsonObject.put("date_str", AppGlobals.dateHelper.formatDate(takeTime));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    /** The take state this record gives the pill (see getStateForPill). */
    public int toTakeState(Pill pill) {
        return getStateForPill(pill);
    }

    /**
     * Returns the same result as toTakeState: the display state from getStateForPill, not the
     * stored takeState.
     */
    public int getStatus(Pill pill) {
        return getStateForPill(pill);
    }

    /** Takes the state shown for the pill (its action) as this record's take state. */
    public void syncFromPill(Pill pill) {
        // Sets the take state from the pill's remind count, through applyDefaultState.
        applyDefaultState(pill);
    }
}
