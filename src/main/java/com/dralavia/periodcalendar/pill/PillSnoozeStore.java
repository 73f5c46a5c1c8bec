/*
 * Keeps a snooze time for each alarm, keyed by request code, in an in-memory map that the
 * constructor loads from a JSON array string held by AppSettings. Callers read and change the map
 * through isSnoozed, getSnoozeTime and setSnoozeTime, and changes reach storage only when save is
 * called.
 */
package com.dralavia.periodcalendar.pill;

import android.content.Context;

import com.dralavia.periodcalendar.data.AppSettings;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PillSnoozeStore {
    /**
     * Maps a request code to the epoch-millisecond time until which that alarm is snoozed.
     */
    private HashMap<Integer, Long> snoozeMap;
    private Context context;

    public PillSnoozeStore(Context context) {
        this.context = context;
        snoozeMap = new HashMap<Integer, Long>();
        String data = AppSettings.getPillSnoozeJson(context);
        // An empty stored string means nothing was saved, so the map stays empty. An entry without
        // id or time falls back to 0, and on a malformed string the error is logged and the
        // entries parsed before it are kept.
        if (!data.equals("")) {
            try {
                JSONArray snoozeMapJson = new JSONArray(data);
                for (int i = 0; i < snoozeMapJson.length(); i++) {
                    JSONObject pillSnoozeJson = snoozeMapJson.getJSONObject(i);
                    snoozeMap.put(pillSnoozeJson.optInt("id", 0), pillSnoozeJson.optLong("time", 0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isSnoozed(int requestCode) {
        boolean isSnoozed = false;
        if (snoozeMap.containsKey(requestCode)) {
            // A snooze counts while its time is at or after now, so a time of now plus five
            // minutes gives true and now minus 1 ms gives false.
            isSnoozed = snoozeMap.get(requestCode) >= System.currentTimeMillis();
        }
        return isSnoozed;
    }

    /**
     * Expects the code to be in the map already, from setSnoozeTime or the stored data; a missing
     * key yields null, and unboxing it throws.
     */
    public long getSnoozeTime(int requestCode) {
        return snoozeMap.get(requestCode);
    }

    /**
     * Overwrites any earlier snooze for the same code.
     */
    public void setSnoozeTime(int requestCode, long alarmTime) {
        snoozeMap.put(requestCode, alarmTime);
    }

    // 只保存尚未过期的记录
    public void save() {
        JSONArray snoozeMapJson = new JSONArray();
        for (int key : snoozeMap.keySet()) {
            long time = snoozeMap.get(key);
            // The comparison is strict, so a time exactly equal to now is dropped here even though
            // isSnoozed still counts it.
            if (time > System.currentTimeMillis()) {
                try {
                    JSONObject pillSnoozeJson = new JSONObject();
                    pillSnoozeJson.put("id", key);
                    pillSnoozeJson.put("time", time);
                    snoozeMapJson.put(pillSnoozeJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        AppSettings.savePillSnoozeJson(context, snoozeMapJson.toString());
    }
}
