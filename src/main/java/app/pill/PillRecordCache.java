/*
 * Keeps a per-pill summary of the latest taken record as a JSON array string in shared preferences
 * under pill_record_cache, and builds JSON lists from database records. Saving reads the stored
 * array, merges one record into it through mergeRecord and writes it back, while deleteRecord and
 * the two find methods read that same array. Entries hold pill_id, take_time, date_str, take_type
 * and optionally insert_time and insert_date, and the merge adds a new entry only for a pill_id
 * not yet present. Parse failures are printed and leave the stored string unchanged.
 */
package app.pill;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.core.AppData;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillIUD;
import com.dralavia.periodcalendar.pill.PillRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.remoteconfig.SettingsUtils;

public class PillRecordCache {

    /**
     * Returns the cache with the record merged in. The input comes back unchanged when the take
     * time is before the pill's start date, after the start of today, or when parsing fails. Only
     * the first entry with a matching pill_id is examined, and it is replaced only when the new
     * take time is not earlier than the stored one. An insertTime of -1 writes no insert fields.
     */
    public String mergeRecord(Context context, String cache, PillRecord record, Pill pill, long insertTime) {
        if (record.getTakeTime() < pill.getStartDate() || record.getTakeTime() > AppData.dateUtil.getTodayStart()) {
            return cache;
        }
        try {
            // Null or empty input skips parsing and yields a one-entry array, while a stored "[]"
            // parses to an empty array and reaches the append below.
            if (!TextUtils.isEmpty(cache)) {
                JSONArray jArray = new JSONArray(cache);
                //查找当前已经缓存条目的下标
                long index = -1;
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    //先找到对应的药物ID
                    long pill_id = jObject.getLong("pill_id");
                    if (pill_id == record.getPillId()) {
                        index = i;
                        long take_time = jObject.getLong("take_time");
                        // Example: stored take_time 1000 with a new 1000 updates the entry, while
                        // a new 900 leaves it as is, though the array is still reserialized.
                        if (record.getTakeTime() >= take_time) {
                            jObject.put("take_time", record.getTakeTime());
                            jObject.put("date_str", AppData.dateUtil.formatDate(record.getTakeTime()));
                            jObject.put("take_type", record.getStateForPill(pill));
                            if (insertTime != -1) {
                                jObject.put("insert_time", insertTime);
                                jObject.put("insert_date", AppData.dateUtil.formatDate(insertTime));
                            } else if (jObject.has("insert_time")) {
                                jObject.put("insert_time", jObject.getLong("insert_time"));
                                jObject.put("insert_date", AppData.dateUtil.formatDate(jObject.getLong("insert_time")));
                            }
                            // JSONArray.remove exists from API level 19 (KitKat). The object is
                            // appended again afterwards, so an updated entry always moves to the
                            // end of the array.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                jArray.remove(i);
                            } else {
                                //低版本不支持移除，遍历原JSONArray，逐个添加，一旦遇到index则跳过，相当于移除
                                JSONArray array = new JSONArray();
                                for (int j = 0; j < jArray.length(); j++) {
                                    JSONObject jsonObject = jArray.getJSONObject(j);
                                    if (j != i) {
                                        array.put(jsonObject);
                                    }
                                }
                                jArray = array;
                            }
                            // Re-adds the updated object after removal. The break that follows
                            // means the loop never reads the shifted array.
                            jArray.put(jObject);
                        }
                        break;
                    }
                }
                // Reached when no entry has this pill_id, including when the parsed array is
                // empty.
                if (index == -1) {
                    JSONObject jObject = new JSONObject();
                    jObject.put("pill_id", record.getPillId());
                    jObject.put("take_time", record.getTakeTime());
                    jObject.put("date_str", AppData.dateUtil.formatDate(record.getTakeTime()));
                    jObject.put("take_type", record.getStateForPill(pill));
                    if (insertTime != -1) {
                        jObject.put("insert_time", insertTime);
                        jObject.put("insert_date", AppData.dateUtil.formatDate(insertTime));
                    }
                    jArray.put(jObject);
                }
                return jArray.toString();
            } else {
                JSONArray jArray = new JSONArray();
                JSONObject jObject = new JSONObject();
                jObject.put("pill_id", record.getPillId());
                jObject.put("take_time", record.getTakeTime());
                jObject.put("date_str", AppData.dateUtil.formatDate(record.getTakeTime()));
                jObject.put("take_type", record.getStateForPill(pill));
                if (insertTime != -1) {
                    jObject.put("insert_time", insertTime);
                    jObject.put("insert_date", AppData.dateUtil.formatDate(insertTime));
                }
                jArray.put(jObject);
                return jArray.toString();
            }
        } catch (JSONException e) {
            // A malformed entry or a missing pill_id or take_time aborts the whole merge and hands
            // back the original string.
            e.printStackTrace();
            return cache;
        }
    }

    /**
     * Passes -1 as insertTime, so a new entry gets no insert_time or insert_date and an existing
     * entry keeps its own.
     */
    public void saveRecord(Context context, PillRecord record, Pill pill) {
        saveRecordWithInsertTime(context, record, pill, -1);
    }

    public void saveRecordWithInsertTime(Context context, PillRecord record, Pill pill, long insertTime) {
        // Same range check as mergeRecord, done here so an out-of-range record returns before the
        // preferences are read or rewritten.
        if (record.getTakeTime() < pill.getStartDate() || record.getTakeTime() > AppData.dateUtil.getTodayStart()) {
            return;
        }
        String cache = getRecordCache(context);
        String result = mergeRecord(context, cache, record, pill, insertTime);
        // The result is written even when mergeRecord returned the original string after a parse
        // failure.
        saveRecordCache(context, result);
    }

    /**
     * Removes the first entry whose pill_id matches and writes back only when one was found. An
     * absent key or "[]" returns at once, and a parse failure changes nothing.
     */
    public void deleteRecord(Context context, long pillId) {
        String cache = getRecordCache(context);
        if (cache == null || cache.equals("[]")) {
            return;
        }
        try {
            JSONArray jArray = new JSONArray(cache);
            //查找当前已经缓存条目的下标
            long index = -1;
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                //先找到对应的药物ID
                long pill_id = jObject.getLong("pill_id");
                if (pillId == pill_id) {
                    index = i;
                    // Same API-level split as in mergeRecord. Breaking right after the removal
                    // keeps the loop off the shortened array.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        jArray.remove(i);
                    } else {
                        //低版本不支持移除，遍历原JSONArray，逐个添加，一旦遇到index则跳过，相当于移除
                        JSONArray array = new JSONArray();
                        for (int j = 0; j < jArray.length(); j++) {
                            JSONObject jsonObject = jArray.getJSONObject(j);
                            if (j != i) {
                                array.put(jsonObject);
                            }
                        }
                        jArray = array;
                    }
                    break;
                }
            }
            if (index != -1) {
                String result = jArray.toString();
                saveRecordCache(context, result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "[]" when nothing has been saved yet, which is why readers compare against "[]"
     * before parsing.
     */
    public String getRecordCache(Context context) {
        return AppData.getPreferences(context).getString("pill_record_cache", "[]");
    }

    /**
     * Returns a record only for the first entry with this IUD's id that carries insert_time,
     * passing over entries saved without one. The take time comes from parsing insert_date when
     * present, else from the raw insert_time, and the state is applied with the fixed value 2.
     */
    public PillRecord findRecordByIud(Context context, PillIUD iud) {
        String cache = getRecordCache(context);
        if (cache == null || cache.equals("[]")) {
            return null;
        }
        try {
            JSONArray jArray = new JSONArray(cache);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                long pill_id = jObject.getLong("pill_id");
                // optLong with -1 lets entries lacking insert_time be skipped instead of throwing.
                long insert_time = jObject.optLong("insert_time", -1);
                if (pill_id == iud.getId() && insert_time != -1) {
                    PillRecord record = new PillRecord();
                    if (jObject.has("insert_date")) {
                        record.setTakeTime(AppData.dateUtil.parseDate(jObject.getString("insert_date")));
                    } else {
                        record.setTakeTime(insert_time);
                    }
                    record.applyState(iud, 2);
                    record.setPillId(pill_id);
                    record.setUid(SettingsUtils.getUid(context));
                    return record;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a fresh list from the database, not from the cache. For each of the user's pills of
     * type 11 it adds the first record, in the order getPillRecords returns, that is before today
     * and has take state 2. Each entry carries id, take_type 2 and take_time, and a pill with no
     * such record adds nothing.
     */
    public String getExpiredRecordsJson(Context context) {
        JSONArray jArray = new JSONArray();
        long todayStart = AppData.dateUtil.getTodayStart();
        ArrayList<Pill> itemPills = AppData.pillDao.getPills(context, SettingsUtils.getUid(context));
        for (int i = 0; i < itemPills.size(); i++) {
            Pill pill = itemPills.get(i);
            if (pill.getPillType() == 11) {
                ArrayList<PillRecord> records = AppData.pillDao.getPillRecords(context, pill.getId(), false);
                for (int j = 0; j < records.size(); j++) {
                    PillRecord record = records.get(j);
                    if (record.getTakeTime() < todayStart && record.getTakeState() == 2) {
                        try {
                            JSONObject jObject = new JSONObject();
                            jObject.put("id", record.getPillId());
                            jObject.put("take_type", 2);
                            jObject.put("take_time", record.getTakeTime());
                            jArray.put(jObject);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // Stops after the first qualifying record even if building its JSON
                        // failed, so each pill gives at most one entry.
                        break;
                    }
                }
            }
        }
        return jArray.toString();
    }

    /**
     * Rebuilds a PillRecord from the first cache entry for the pill, taking the time from parsed
     * date_str when present and from take_time otherwise. A missing take_type throws
     * JSONException, which is printed and gives null, the same result as no match.
     */
    public PillRecord findRecordByPill(Context context, Pill pill) {
        String cache = getRecordCache(context);
        if (cache == null || cache.equals("[]")) {
            return null;
        }
        try {
            JSONArray jArray = new JSONArray(cache);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                long pill_id = jObject.getLong("pill_id");
                if (pill_id == pill.getId()) {
                    long take_time = jObject.getLong("take_time");
                    int take_type = jObject.getInt("take_type");
                    PillRecord record = new PillRecord();
                    if (jObject.has("date_str")) {
                        record.setTakeTime(AppData.dateUtil.parseDate(jObject.getString("date_str")));
                    } else {
                        record.setTakeTime(take_time);
                    }
                    record.applyState(pill, take_type);
                    record.setPillId(pill_id);
                    record.setUid(SettingsUtils.getUid(context));
                    return record;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like getExpiredRecordsJson but for pills with classify 1 and a type other than 3. It takes
     * each pill's first record before today whatever its state and serializes it with toJson.
     */
    public String getLastRecordsJson(Context context) {
        JSONArray jArray = new JSONArray();
        long todayStart = AppData.dateUtil.getTodayStart();
        ArrayList<Pill> pills = AppData.pillDao.getPills(context, SettingsUtils.getUid(context));
        for (int i = 0; i < pills.size(); i++) {
            Pill pill = pills.get(i);
            if (pill.getClassify() == 1
                    && pill.getPillType() != 3) {
                ArrayList<PillRecord> records = AppData.pillDao.getPillRecords(context, pill.getId(), false);
                for (int j = 0; j < records.size(); j++) {
                    PillRecord record = records.get(j);
                    if (record.getTakeTime() < todayStart) {
                        try {
                            jArray.put(record.toJson());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // Breaks after the first earlier record whether or not toJson succeeded.
                        break;
                    }
                }
            }
        }
        return jArray.toString();
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following getRecordCache already sees the new string.
     */
    public void saveRecordCache(Context context, String cache) {
        AppData.getPreferences(context).edit().putString("pill_record_cache", cache).apply();
    }
}
