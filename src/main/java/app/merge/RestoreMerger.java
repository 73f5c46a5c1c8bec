/*
 * Merges a backup file into the app's users, periods, pills, pill records and notes, keeping data
 * from both sides. The public restore entry calls mergeBackup, which picks which side becomes the
 * trunk by comparing period counts and newest start dates. When the file wins, the current app
 * data is first saved to a file, the backup is restored into the app, and the saved file becomes
 * the branch that is merged back in. Branch users are then paired with trunk users, and the steps
 * run in a fixed order: periods, pills, pill records, notes. The order matters because later steps
 * read the user and pill id mappings that earlier steps leave in instance fields. Each step writes
 * in one transaction, a failed step ends the run with MergeException, and preferences saved at the
 * start are written back when SettingsState.isInit was false.
 */
package app.merge;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.data.AppRefreshHelper;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.User;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillRecord;
import com.dralavia.periodcalendar.sync.merge.MergeException;

import java.io.File;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppSettings;
import app.core.CloudDbHelper;
import app.core.DateUtils;
import app.core.LocalDbHelper;

import settings.SettingsState;
import app.remoteconfig.SettingsUtils;

import app.theme.ThemeResources;

import app.backup2.BackupRestorer;
import app.backup2.BackupUtils;
import app.backup2.BackupUtils2;
import app.backup2.LanguageUtils;
import app.backup2.PeriodDataLoader;
import app.backup2.SingletonUtil;

/**
 * Holds per-run state in plain fields, filled by mergeBackup and read by the private merge steps.
 * A run is serialized only by the lock mergeBackup takes on SingletonUtil's instance.
 */
public class RestoreMerger {

    /**
     * Keyed by branch uid. first is the trunk uid the data goes to; second is 0 when the branch
     * user was added as a new trunk user (copy everything) or 1 when it matched an existing trunk
     * user (merge). Each call to buildUserMappings replaces it.
     */
    HashMap<Integer, IntPair> userMappings;
    /**
     * Each entry is (branch pill id, branch uid, row id of the newly inserted pill, trunk uid).
     * Only mergePills adds entries, and only for pills it inserts. Pill records and note pill JSON
     * are remapped by matching (second, first).
     */
    ArrayList<IntQuad> pillMappings = new ArrayList<>();
    /**
     * Users read from the app database after any exchange; hasPregnancyFlag and updatePregnancy
     * read this list during mergePeriods, so it must be loaded before that step.
     */
    ArrayList<UserCompat> trunkUsers = null;
    /**
     * Users read from the file being merged in; buildUserMappings changes the uid of entries that
     * become new trunk users.
     */
    ArrayList<UserCompat> branchUsers = null;
    /**
     * Each entry has "type" (1 int, 2 string, 3 boolean), "key" and "value"; backupLocale fills it
     * and restoreLocale replays it, both only when settings were not yet initialised.
     */
    ArrayList<HashMap<String, Object>> localeSettings;
    /**
     * Sorts newest start first, so element 0 is the most recent period. Equal starts compare as
     * 0.
     */
    Comparator<PeriodCompat> periodComparator = new Comparator<PeriodCompat>() {
        @Override
        public int compare(PeriodCompat a, PeriodCompat b) {
            return a.getMenses_start() < b.getMenses_start() ? 1 : (a.getMenses_start() > b.getMenses_start() ? -1 : 0);
        }
    };

    /**
     * Saves the locale-dependent settings of this device before the merge.
     */
    private void backupLocale(Context context) {
        Log.e("merge", "backup locale setting");
        localeSettings = new ArrayList<>();
        HashMap<String, Object> item = new HashMap<>();
        // restoreLocale casts a type 1 value back to Integer, so every getter stored under type 1
        // must yield an int.
        item.put("type", Integer.valueOf(1));
        item.put("key", "language");
        item.put("value", SettingsUtils.getLanguage(context));
        localeSettings.add(item);

        item = new HashMap<>();
        item.put("type", Integer.valueOf(1));
        item.put("key", "weight_unit");
        item.put("value", SettingsUtils.getWeightUnit(context));
        localeSettings.add(item);

        item = new HashMap<>();
        item.put("type", Integer.valueOf(1));
        item.put("key", "temperature_unit");
        item.put("value", SettingsUtils.getTemperatureUnit(context));
        localeSettings.add(item);

        item = new HashMap<>();
        item.put("type", Integer.valueOf(1));
        item.put("key", "water_cup_size");
        item.put("value", DateUtils.getWaterCupSize(context));
        localeSettings.add(item);

        item = new HashMap<>();
        item.put("type", Integer.valueOf(1));
        item.put("key", "water_target");
        item.put("value", DateUtils.getWaterTarget(context));
        localeSettings.add(item);

        item = new HashMap<>();
        item.put("type", Integer.valueOf(1));
        item.put("key", "water_unit");
        item.put("value", DateUtils.getWaterUnit(context));
        localeSettings.add(item);

        item = new HashMap<>();
        item.put("type", Integer.valueOf(1));
        item.put("key", "date_format");
        item.put("value", SettingsUtils.getDateFormat(context));
        localeSettings.add(item);

        item = new HashMap<>();
        item.put("type", Integer.valueOf(1));
        item.put("key", "first_day_of_week");
        item.put("value", SettingsUtils.getFirstDayOfWeek(context));
        localeSettings.add(item);

        item = new HashMap<>();
        item.put("type", Integer.valueOf(1));
        item.put("key", "condom_option");
        // The boolean is kept as an int (0 when the option is on, 2 when off) because the entry is
        // type 1 and goes back through putInt.
        item.put("value", SettingsUtils.hasCondomOption(context) ? 0 : 2);
        localeSettings.add(item);

        item = new HashMap<>();
        item.put("type", Integer.valueOf(3));
        item.put("key", "intercourse_option");
        item.put("value", SettingsUtils.getIntercourseOption(context));
        localeSettings.add(item);

        item = new HashMap<>();
        item.put("type", Integer.valueOf(3));
        item.put("key", "show_pregnancy_chance");
        item.put("value", DateUtils.isShowPregnancyChance(context));
        localeSettings.add(item);

        item = new HashMap<>();
        item.put("type", Integer.valueOf(3));
        item.put("key", "show_ovulation");
        item.put("value", SettingsUtils.isShowOvulation(context));
        localeSettings.add(item);

        item = new HashMap<>();
        item.put("type", Integer.valueOf(3));
        item.put("key", "show_predict_period");
        item.put("value", SettingsUtils.isShowPredictPeriod(context));
        localeSettings.add(item);

        item = new HashMap<>();
        item.put("type", Integer.valueOf(3));
        item.put("key", "show_age_ad");
        item.put("value", DateUtils.isShowAgeAd(context));
        localeSettings.add(item);

        item = new HashMap<>();
        // Type 2 makes restoreLocale write the theme package back with putString.
        item.put("type", Integer.valueOf(2));
        item.put("key", "theme_package_name");
        item.put("value", ThemeResources.getThemePackage(context));
        localeSettings.add(item);
    }

    /**
     * Builds a note row under the trunk uid. Pill ids inside the note's pill JSON are looked up by
     * the branch uid (note.getUid()) and the old id. They become the new inserted ids; ids with no
     * mapping stay as they are. The note object itself is changed by setPillJson, and temp1 is
     * built only after that rewrite.
     */
    private ContentValues noteValues(int uid, NoteCompat note, ArrayList<IntQuad> quadList) {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("date", note.getDate());
        cv.put("intimate", note.getIntimate());
        cv.put("note", note.getNote());
        cv.put("pill", note.getPill());
        cv.put("temperature", note.getTemperature());
        cv.put("weight", note.getWeight());
        cv.put("symptoms", note.getSymptoms());
        cv.put("moods", note.getMoods());
        try {
            if (!TextUtils.isEmpty(note.getPillJson())) {
                JSONArray notePillArray = new JSONArray(note.getPillJson());
                JSONArray newPillArray = new JSONArray();
                for (int j = 0; j < notePillArray.length(); j++) {
                    JSONObject notePill = notePillArray.getJSONObject(j);
                    // optLong gives 0 when "id" is absent, so such an entry only changes if a
                    // mapping has branch pill id 0.
                    long pillId = notePill.optLong("id");
                    for (IntQuad m : quadList) {
                        if (note.getUid() == m.second && pillId == m.first) {
                            notePill.put("id", m.third);
                            break;
                        }
                    }
                    newPillArray.put(notePill);
                }
                note.setPillJson(newPillArray.toString());
            }
        } catch (Exception e) {
            // A malformed pill JSON leaves the note's pill JSON unchanged, and the row is still
            // returned.
            e.printStackTrace();
        }
        cv.put("temp1", note.toJsonString());
        return cv;
    }

    /**
     * Row for the period table under the given uid. temp1 carries the period's local JSON form
     * next to the plain columns.
     */
    private ContentValues periodValues(int uid, PeriodCompat period) {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("menses_start", period.getMenses_start());
        cv.put("menses_length", period.getMensesLengthSafe(true));
        cv.put("period_length", period.getPeriod_length());
        cv.put("pregnancy", period.isPregnancy() ? 1 : 0);
        cv.put("temp1", period.toLocalJson());
        return cv;
    }


    /**
     * Row for the pill table under the given uid. For pill type 3, every occurrence of the text
     * placebo_switch in the type JSON is renamed to break_days_alert. This is a plain string
     * replace, so it changes values as well as keys.
     */
    private ContentValues pillValues(int uid, Pill pill) {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("name", pill.getName());
        cv.put("classify", pill.getClassify());
        cv.put("date", pill.getDate());
        cv.put("memo", pill.getMemo());
        cv.put("pill_extension_json", pill.getExtensionJson());
        cv.put("notification_switch", pill.getNotificationSwitch());
        cv.put("start_date", pill.getStartDate());
        cv.put("end_date", pill.getEndDate());
        cv.put("pill_type", pill.getPillType());
        String pillTypeJson = pill.getPillTypeJson();
        if (pill.getPillType() == 3 && pillTypeJson.contains("placebo_switch")) {
            pillTypeJson = pillTypeJson.replace("placebo_switch", "break_days_alert");
        }
        cv.put("pill_type_json", pillTypeJson);
        cv.put("temp1", pill.toCloudJson());
        return cv;
    }

    /**
     * The record's pill id must already hold the new trunk pill id; mergePillRecords sets it
     * before calling this.
     */
    private ContentValues pillRecordValues(int uid, PillRecord pillRecord) {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("pill_id", pillRecord.getPillId());
        cv.put("take_state", pillRecord.getTakeState());
        cv.put("take_time", pillRecord.getTakeTime());
        cv.put("temp1", pillRecord.getDateJson());
        return cv;
    }

    /**
     * Uses the first user with this uid and reads the setting JSON group "3", an array of {key,
     * value} objects. It returns the value of the last is_pregnant entry, e.g.
     * {"3":[{"key":"is_pregnant","value":true}]} gives true. It returns false when the uid is
     * absent, the setting is empty, or group "3" is missing. On a JSON error it returns whatever
     * was found before the error.
     */
    private boolean hasPregnancyFlag(ArrayList<UserCompat> userList, int uid) {
        for (User user : userList) {
            if (user.getUid() == uid) {
                String setting = user.getSetting();
                if (TextUtils.isEmpty(setting)) {
                    return false;
                }
                boolean pregnant = false;
                try {
                    JSONObject settingJson = new JSONObject(setting);
                    if (!settingJson.has("3")) {
                        return false;
                    }
                    JSONArray settings_3 = settingJson.getJSONArray("3");
                    for (int i = 0; i < settings_3.length(); i++) {
                        JSONObject s = settings_3.getJSONObject(i);
                        String key = s.getString("key");
                        if (key.equals("is_pregnant")) {
                            pregnant = s.getBoolean("value");
                        }
                    }
                    return pregnant;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return pregnant;
            }
        }
        return false;
    }

    /**
     * Writes branch notes into the local database for each user mapping. New users get all their
     * notes inserted. For matched users, a branch note whose date equals a trunk note's date is
     * folded into that trunk note; any other branch note is inserted. The trunk note objects are
     * changed in memory, so repeated calls with the same trunk list build on earlier merges.
     * pillMappings must already be filled by mergePills.
     */
    private boolean mergeNotes(Context context, ArrayList<NoteCompat> trunkNoteList, ArrayList<NoteCompat> branchNoteList) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new LocalDbHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (Integer noteUid : userMappings.keySet()) {
                IntPair um = userMappings.get(noteUid);
                if (um.second == 0) {
                    // no such user, insert all notes
                    for (NoteCompat note : branchNoteList) {
                        if (note.getUid() == noteUid) {
                            // The row is stored under the trunk uid, while pill id lookup inside
                            // noteValues still uses the branch uid.
                            ContentValues cv = noteValues(um.first, note, pillMappings);
                            db.insert("note", null, cv);
                            cv.clear();
                        }
                    }
                } else if (um.second == 1) {
                    // same user, merge notes
                    for (NoteCompat branchNote : branchNoteList) {
                        if (branchNote.getUid() != noteUid) {
                            continue;
                        }
                        // a failure on one note skips only that note
                        try {
                            boolean replace = false;
                            // check if any dup note
                            for (NoteCompat trunkNote : trunkNoteList) {
                                // A duplicate means the same trunk uid and the same date. Only the
                                // first such trunk note is used because of the break after it.
                                if (trunkNote.getUid() == um.first && trunkNote.getDate() == branchNote.getDate()) {
                                    replace = true;
                                    boolean modifyNote = false;
                                    if (!TextUtils.isEmpty(branchNote.getPillJson())) {
                                        // update pill json id
                                        JSONArray notePillArray = new JSONArray(branchNote.getPillJson());
                                        JSONArray newPillArray = new JSONArray();
                                        for (int j = 0; j < notePillArray.length(); j++) {
                                            JSONObject notePill = notePillArray.getJSONObject(j);
                                            long pillId = notePill.optLong("id");
                                            for (IntQuad m : pillMappings) {
                                                if (branchNote.getUid() == m.second && pillId == m.first) {
                                                    notePill.put("id", m.third);
                                                    break;
                                                }
                                            }
                                            newPillArray.put(notePill);
                                        }

                                        // add the branch pills that the trunk note does not have
                                        JSONArray trunkPillArray;
                                        if (TextUtils.isEmpty(trunkNote.getPillJson())) {
                                            trunkPillArray = new JSONArray();
                                        } else {
                                            trunkPillArray = new JSONArray(trunkNote.getPillJson());
                                        }
                                        for (int j = 0; j < newPillArray.length(); j++) {
                                            boolean exists = false;
                                            for (int k = 0; k < trunkPillArray.length(); k++) {
                                                // Missing ids default to -1 on the branch side and
                                                // -2 on the trunk side, so two id-less entries never
                                                // count as equal and an id-less branch entry is
                                                // always appended.
                                                long newId = newPillArray.getJSONObject(j).optLong("id", -1L);
                                                long trunkId = trunkPillArray.getJSONObject(k).optLong("id", -2L);
                                                if (newId == trunkId) {
                                                    exists = true;
                                                    break;
                                                }
                                            }
                                            if (!exists) {
                                                trunkPillArray.put(newPillArray.getJSONObject(j));
                                                // The trunk note's pill JSON is rewritten after each
                                                // append, so it always holds the growing array.
                                                trunkNote.setPillJson(trunkPillArray.toString());
                                                modifyNote = true;
                                            }
                                        }
                                    }

                                    // Frequency-taken JSON maps a group name to an array of
                                    // "0"/"1" strings. Groups missing from the trunk are copied
                                    // whole. Shared groups are merged slot by slot, and a "1" on
                                    // the branch side wins.
                                    String branchPillGroups = branchNote.getFrequencyTaken();
                                    String trunkPillGroups = trunkNote.getFrequencyTaken();
                                    if (!TextUtils.isEmpty(branchPillGroups)) {
                                        if (!TextUtils.isEmpty(trunkPillGroups)) {
                                            JSONObject branchPGJson = new JSONObject(branchPillGroups);
                                            JSONObject trunkPGJson = new JSONObject(trunkPillGroups);
                                            Iterator<String> itb = branchPGJson.keys();
                                            while (itb.hasNext()) {
                                                String group = itb.next();
                                                boolean isExistInSecond = false;
                                                Iterator<String> itt = trunkPGJson.keys();
                                                while (itt.hasNext()) {
                                                    if (group.equals(itt.next())) {
                                                        isExistInSecond = true;
                                                        break;
                                                    }
                                                }
                                                if (!isExistInSecond) {
                                                    trunkPGJson.put(group, branchPGJson.get(group));
                                                } else {
                                                    JSONArray branchPills = branchPGJson.getJSONArray(group);
                                                    JSONArray trunkPills = trunkPGJson.getJSONArray(group);
                                                    JSONArray newPills = new JSONArray();
                                                    // Example: trunk ["0","1","0"] and branch
                                                    // ["1","0","0"] give ["1","1","0"]. The loop runs to
                                                    // the trunk length, so a shorter branch array makes
                                                    // getString throw, and the per-note catch then skips
                                                    // that branch note.
                                                    for (int i = 0; i < trunkPills.length(); i++) {
                                                        if (branchPills.getString(i).equals("1")) {
                                                            newPills.put(branchPills.getString(i));
                                                        } else {
                                                            newPills.put(trunkPills.getString(i));
                                                        }
                                                    }
                                                    trunkPGJson.put(group, newPills);
                                                }
                                            }
                                            trunkNote.setFrequencyTaken(trunkPGJson.toString());
                                        } else {
                                            trunkNote.setFrequencyTaken(branchPillGroups);
                                        }
                                        // Set whenever the branch note has any groups, even if the
                                        // merged result equals the trunk's, so such a note is
                                        // always rewritten.
                                        modifyNote = true;
                                    }

                                    if (modifyNote) {
                                        ContentValues cv = new ContentValues();
                                        // Only uid, date, pill and temp1 are written; other
                                        // columns of the trunk row stay as they were.
                                        cv.put("uid", trunkNote.getUid());
                                        cv.put("date", trunkNote.getDate());
                                        cv.put("pill", trunkNote.getPill());
                                        cv.put("temp1", trunkNote.toJsonString());
                                        // The trunk row is found by an _id equal to the value
                                        // getModifyTime returns for the trunk note.
                                        String where = "_id = " + trunkNote.getModifyTime();
                                        db.update("note", cv, where, null);
                                        cv.clear();
                                    }
                                    break;
                                }
                            }
                            // No trunk note on that date, so the branch note is inserted as a new
                            // row with remapped pill ids.
                            if (!replace) {
                                ContentValues cv = noteValues(um.first, branchNote, pillMappings);
                                db.insert("note", null, cv);
                                cv.clear();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Marking success before endTransaction commits every insert and update of this call
            // together.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            dbHelper.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
            return false;
        } catch (Throwable t) {
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
            throw t;
        }
    }

    /**
     * Writes branch periods into the local database for each user mapping. It expects both lists
     * sorted newest first, as mergeBackup sorts them. New users get all periods copied. For a
     * matched user, only branch periods entirely after the newest trunk period or entirely before
     * the oldest one are kept; periods overlapping the trunk span are dropped. The trunk's
     * pregnancy flag is also brought in line with the branch when newer branch periods are added.
     */
    private boolean mergePeriods(Context context, ArrayList<PeriodCompat> trunkPeriodList, ArrayList<PeriodCompat> branchPeriodList) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new LocalDbHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (Integer periodUid : userMappings.keySet()) {
                IntPair um = userMappings.get(periodUid);
                Log.e("merge", "merge period of uid  " + periodUid);
                if (um.second == 0) {
                    Log.e("merge", "action copy");
                    // no such user, insert all periods
                    for (PeriodCompat period : branchPeriodList) {
                        if (period.getUid() == periodUid) {
                            ContentValues cv = periodValues(um.first, period);
                            db.insert("period", null, cv);
                            cv.clear();
                        }
                    }
                } else if (um.second == 1) {
                    Log.e("merge", "action merge");
                    // same user, merge periods
                    PeriodCompat firstTrunkPeriod = null, lastTrunkPeriod = null;
                    for (PeriodCompat period : trunkPeriodList) {
                        if (period.getUid() == um.first) {
                            if (firstTrunkPeriod == null ||
                                    firstTrunkPeriod.getMenses_start() < period.getMenses_start()) {
                                firstTrunkPeriod = period;
                            }
                            if (lastTrunkPeriod == null ||
                                    lastTrunkPeriod.getMenses_start() > period.getMenses_start()) {
                                lastTrunkPeriod = period;
                            }
                        }
                    }
                    if (firstTrunkPeriod != null || lastTrunkPeriod != null) {
                        boolean hasPregFlag = hasPregnancyFlag(trunkUsers, um.first);
                        // When the trunk user's stored setting has no pregnant flag and that user
                        // is the current one, the live preference decides instead.
                        if (!hasPregFlag && um.first == SettingsUtils.getCurrentUid(context)) {
                            hasPregFlag = SettingsUtils.isPregnant(context);
                        }
                        ArrayList<PeriodCompat> tail = new ArrayList<>();
                        ArrayList<PeriodCompat> before = new ArrayList<>();
                        // Because the branch list is newest first, tail ends with the oldest tail
                        // period (closest to the trunk) and before starts with the newest before
                        // period (closest to the trunk).
                        for (PeriodCompat period : branchPeriodList) {
                            if (period.getUid() == periodUid) {
                                if (period.getMenses_start() > firstTrunkPeriod.getEndDate()) {
                                    tail.add(period);
                                }
                                if (period.getEndDate() < lastTrunkPeriod.getMenses_start()) {
                                    before.add(period);
                                }
                            }
                        }
                        // check if tail period cross first trunk period
                        if (tail.size() > 0) {
                            // A tail period starting too soon after the newest trunk start is
                            // treated as the same period. Example: trunk start on day 0, oldest
                            // tail start on day 12, not pregnant: 12 < 15, so it is dropped. For a
                            // pregnant trunk period the limit is 11 days.
                            int maxDistance = DateUtils.periodCalculator.daysBetween(firstTrunkPeriod.getMenses_start(), tail.get(tail.size() - 1).getMenses_start());
                            if ((firstTrunkPeriod.isPregnancy() && maxDistance < 11)
                                    || (!firstTrunkPeriod.isPregnancy() && maxDistance < 15)) {
                                tail.remove(tail.size() - 1);
                            }
                        }
                        if (tail.size() > 0) {
                            // handle preg flag
                            if (!hasPregnancyFlag(branchUsers, periodUid)) {
                                if (hasPregFlag) {
                                    if (SettingsUtils.getCurrentUid(context) == um.first) {
                                        SettingsUtils.setPregnant(context, false);
                                    }
                                    for (User trunkUser : trunkUsers) {
                                        if (trunkUser.getUid() == um.first) {
                                            updatePregnancy(db, trunkUser, false);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if (!hasPregFlag) {
                                    if (SettingsUtils.getCurrentUid(context) == um.first) {
                                        SettingsUtils.setPregnant(context, true);
                                    }
                                    for (User trunkUser : trunkUsers) {
                                        if (trunkUser.getUid() == um.first) {
                                            updatePregnancy(db, trunkUser, true);
                                            break;
                                        }
                                    }
                                }
                            }

                            // Recomputed because the oldest tail entry may have just been removed.
                            int distance = DateUtils.periodCalculator.daysBetween(firstTrunkPeriod.getMenses_start(), tail.get(tail.size() - 1).getMenses_start());
                            if (firstTrunkPeriod.isPregnancy()) {
                                // A pregnant trunk period is only shortened when it would run into
                                // the tail. Its pregnancy date is kept below the new length, e.g.
                                // a distance of 30 caps it at 29.
                                if (firstTrunkPeriod.getPeriod_length() > distance) {
                                    // first cross tail, combine them together
                                    if (firstTrunkPeriod.getPregnancyDate() >= distance) {
                                        firstTrunkPeriod.setPregnancyDate(distance - 1);
                                    }
                                    firstTrunkPeriod.setPeriod_length(distance);
                                }
                            } else {
                                // A non-pregnant trunk period's length becomes the gap to the next
                                // period. Example: starts on day 0 and day 28 give a period_length
                                // of 28.
                                firstTrunkPeriod.setPeriod_length(distance);
                            }
                            // The row is located by uid and by menses_start matched against
                            // getStartDate().
                            db.update("period", periodValues(firstTrunkPeriod.getUid(), firstTrunkPeriod), "uid = " + firstTrunkPeriod.getUid() + " and menses_start = " + firstTrunkPeriod.getStartDate(), null);

                            // insert tail period
                            for (PeriodCompat tailPeriod : tail) {
                                ContentValues cv = periodValues(um.first, tailPeriod);
                                db.insert("period", null, cv);
                                cv.clear();
                            }
                        }

                        if (before.size() > 0) {
                            // Same check as for the tail, comparing the newest before period with
                            // the oldest trunk start: closer than 11 days (pregnant) or 15 days
                            // drops it.
                            int distance = DateUtils.periodCalculator.daysBetween(before.get(0).getMenses_start(), lastTrunkPeriod.getMenses_start());
                            if ((before.get(0).isPregnancy() && distance < 11)
                                    || (!before.get(0).isPregnancy() && distance < 15)) {
                                before.remove(0);
                            }

                            // insert before periods, fit the period length of the newest one
                            if (before.size() > 0) {
                                // The newest remaining before period has its length fitted to the
                                // gap up to the oldest trunk start, using the same rules as the
                                // trunk period above.
                                distance = DateUtils.periodCalculator.daysBetween(before.get(0).getMenses_start(), lastTrunkPeriod.getMenses_start());
                                if (before.get(0).isPregnancy()) {
                                    if (before.get(0).getPeriod_length() > distance) {
                                        if (before.get(0).getPregnancyDate() >= distance) {
                                            before.get(0).setPregnancyDate(distance - 1);
                                        }
                                        before.get(0).setPeriod_length(distance);
                                    }
                                } else {
                                    before.get(0).setPeriod_length(distance);
                                }
                            }

                            for (PeriodCompat beforePeriod : before) {
                                ContentValues cv = periodValues(um.first, beforePeriod);
                                db.insert("period", null, cv);
                                cv.clear();
                            }
                        }
                    } else {
                        // no trunk periods of this user, copy the branch periods
                        PeriodCompat newestBranch = null;
                        // The first match is the user's newest branch period because the list is
                        // sorted newest first.
                        for (PeriodCompat period : branchPeriodList) {
                            if (period.getUid() == periodUid) {
                                newestBranch = period;
                                break;
                            }
                        }
                        // Pregnancy is only carried over when both the newest branch period is a
                        // pregnancy and the branch user's setting has the flag.
                        if (newestBranch != null && newestBranch.isPregnancy()
                                && hasPregnancyFlag(branchUsers, periodUid)) {
                            if (SettingsUtils.getCurrentUid(context) == um.first) {
                                SettingsUtils.setPregnant(context, true);
                            }
                            for (User trunkUser : trunkUsers) {
                                if (trunkUser.getUid() == um.first) {
                                    updatePregnancy(db, trunkUser, true);
                                    break;
                                }
                            }
                        }

                        for (PeriodCompat period : branchPeriodList) {
                            if (period.getUid() == periodUid) {
                                ContentValues cv = periodValues(um.first, period);
                                db.insert("period", null, cv);
                                cv.clear();
                            }
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            dbHelper.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
            return false;
        } catch (Throwable t) {
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
            throw t;
        }
    }

    /**
     * Writes branch pills into the cloud database, a different database from the one periods and
     * notes use. New users get every pill. For matched users, a pill is skipped when the trunk
     * user already has a pill with the same name. Each inserted pill is recorded in pillMappings
     * for the later steps.
     */
    private boolean mergePills(Context context, ArrayList<Pill> trunkPills, ArrayList<Pill> branchPills) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new CloudDbHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (Integer pillUid : userMappings.keySet()) {
                IntPair um = userMappings.get(pillUid);
                for (Pill pill : branchPills) {
                    if (pill.getUid() != pillUid) {
                        continue;
                    }
                    if (um.second == 0) {
                        // no such user, insert all pills
                        long pillId = db.insert("pill", null, pillValues(um.first, pill));
                        // insert returns -1 on failure, so only rows that were actually written
                        // get a mapping.
                        if (pillId != -1) {
                            // Row ids and pill ids are cast from long to int to fit IntQuad.
                            pillMappings.add(new IntQuad((int) pill.getId(), pill.getUid(), (int) pillId, um.first));
                        }
                    } else if (um.second == 1) {
                        // same user, merge pills
                        boolean replace = false;
                        for (Pill trunkPill : trunkPills) {
                            // A name match leaves the branch pill without a mapping, so
                            // mergePillRecords copies none of its records and note pill entries
                            // keep its old id.
                            if (trunkPill.getUid() == um.first && trunkPill.getName().equals(pill.getName())) {
                                replace = true;
                                break;
                            }
                        }
                        if (!replace) {
                            long pillId = db.insert("pill", null, pillValues(um.first, pill));
                            if (pillId != -1) {
                                pillMappings.add(new IntQuad((int) pill.getId(), pill.getUid(), (int) pillId, um.first));
                            }
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            dbHelper.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
            return false;
        } catch (Throwable t) {
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
            throw t;
        }
    }

    /**
     * Copies a branch pill record only when its pill has a mapping, so it must run after
     * mergePills. The record's pill id is overwritten with the new id before insertion.
     */
    private boolean mergePillRecords(Context context, ArrayList<PillRecord> branchPillRecords) {
        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new CloudDbHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (Integer pillUid : userMappings.keySet()) {
                IntPair um = userMappings.get(pillUid);
                for (PillRecord pillRecord : branchPillRecords) {
                    if (pillRecord.getUid() != pillUid) {
                        continue;
                    }
                    IntQuad mappedIds = null;
                    for (IntQuad m : pillMappings) {
                        if (m.second == pillRecord.getUid() && m.first == pillRecord.getPillId()) {
                            mappedIds = m;
                            break;
                        }
                    }
                    if (mappedIds != null) {
                        pillRecord.setPillId(mappedIds.third);
                        db.insert("pill_record", null, pillRecordValues(um.first, pillRecord));
                    }
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            dbHelper.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
            return false;
        } catch (Throwable t) {
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
            throw t;
        }
    }

    /**
     * Pairs each branch user with a trunk user or adds it as a new one. A name match or both names
     * being a localized default name counts as the same user. New users get uids above the largest
     * trunk uid and are written through dataDao.addUser immediately, outside the later
     * transactions.
     */
    private HashMap<Integer, IntPair> buildUserMappings(Context context, ArrayList<UserCompat> trunkUsers, ArrayList<UserCompat> branchUsers) {
        userMappings = new HashMap<>();

        // simple judge
        if (trunkUsers.size() == 1 && branchUsers.size() == 1) {
            Log.e("merge", "single user, merge");
            userMappings.put(branchUsers.get(0).getUid(), new IntPair(trunkUsers.get(0).getUid(), 1));
            return userMappings;
        }

        int uid = 0;
        for (User user : trunkUsers) {
            Log.e("merge", "user:" + user.getUid() + " name:" + user.getUsername());
            if (user.getUid() > uid) {
                uid = user.getUid();
            }
        }
        for (UserCompat user : branchUsers) {
            Log.e("merge", "user:" + user.getUid() + " name:" + user.getUsername());
            User sameUser = null;
            for (User u : trunkUsers) {
                if (user.getUsername().equals(u.getUsername())
                        || (isDefaultUser(context, user)
                        && isDefaultUser(context, u))) {
                    sameUser = u;
                    break;
                }
            }
            if (sameUser == null) {
                // branch user is different from trunk user. add branch to trunk
                uid++;
                int userUid = user.getUid();
                // The branch user object takes the new uid before addUser stores it; the old uid
                // saved just above remains the mapping key, since branch data still carries it.
                user.setUid(uid);
                DateUtils.dataDao.addUser(context, user);
                Log.e("merge", "diff user, add to database uid " + uid);
                userMappings.put(userUid, new IntPair(uid, 0));
            } else {
                Log.e("merge", "same user, merge");
                userMappings.put(user.getUid(), new IntPair(sameUser.getUid(), 1));
            }
        }
        return userMappings;
    }

    private void mergeBackup(Context context, Runnable runnable, Uri uri) {
        // Every path inside, including MergeException throws, holds this lock, so merges run one
        // at a time against other code locking the same object.
        synchronized (SingletonUtil.getInstance()) {
            // keep the locale settings of this device
            boolean isInit = SettingsState.isInit(context);
            if (!isInit) {
                backupLocale(context);
            }

            RestoreImporter importer = new RestoreImporter();
            try {
                // A non-null empty user list ends the run without changes; an exception here is
                // only printed and the merge continues.
                ArrayList<UserCompat> users = importer.readUsers(context, uri);
                if (users != null && users.size() == 0) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // merge action
            boolean mergeToDdp = false;
            ArrayList<PeriodCompat> dbPeriods = DateUtils.dataDao.getPeriods(context, null, "", true);
            ArrayList<PeriodCompat> filePeriods = null;
            try {
                filePeriods = importer.readPeriods(context, uri);
            } catch (StreamCorruptedException e) {
                throw new MergeException("restore", "wrong file format");
            } catch (IOException e) {
                throw new MergeException("restore", e);
            }
            Log.e("merge", "app period:" + dbPeriods.size() + " file period:" + filePeriods.size());
            // The side with more periods becomes the trunk; on equal non-zero counts, the side
            // whose newest period starts later wins. Example: app 10 periods, file 12, so the file
            // becomes the trunk (exchange).
            if (dbPeriods.size() >= filePeriods.size()) {
                if (dbPeriods.size() != 0 && dbPeriods.size() == filePeriods.size()) {
                    Collections.sort(dbPeriods, periodComparator);
                    Collections.sort(filePeriods, periodComparator);
                    if (dbPeriods.get(0).getMenses_start() < filePeriods.get(0).getMenses_start()) {
                        mergeToDdp = true;
                        Log.e("merge", "app period = file period #exchange");
                    } else {
                        Log.e("merge", "app period = file period # not exchange");
                    }
                } else {
                    Log.e("merge", "app period > file period # not exchange");
                }
            } else {
                mergeToDdp = true;
                Log.e("merge", "app period < file period # exchange");
            }

            String resultFile = null;
            if (mergeToDdp) {
                Log.e("merge", "exchange backup app");
                BackupUtils backupUtils = new BackupUtils();
                String dirPath = BackupUtils2.getCloudSyncDir(context);
                // Saves the current app data into the cloud sync directory; the returned string is
                // treated as a file path on success and on failure alike.
                resultFile = backupUtils.backupManual(context, runnable, DateUtils.periodCalculator, DateUtils.dataDao, dirPath, false);
                if (!backupUtils.isSuccessResult(resultFile)) {
                    File file = new File(resultFile);
                    if (file.exists()) {
                        file.delete();
                    }
                    throw new MergeException("backup", resultFile);
                }

                Log.e("merge", "exchange restore file");
                BackupRestorer restorer = new BackupRestorer();
                // Loads the file into the app, so the file's data becomes the trunk; a non-zero
                // code becomes a MergeException with the message chosen below.
                int error = restorer.restoreFromUri(context, runnable, DateUtils.dataDao, uri, false);
                if (error != 0) {
                    String errorMsg;
                    switch (error) {
                        case 2:
                            errorMsg = "wrong file format";
                            break;
                        case 3:
                            errorMsg = "Error Read Only";
                            break;
                        case 4:
                            errorMsg = "Error No Space";
                            break;
                        case 5:
                            errorMsg = "Error No Such File";
                            break;
                        case 6:
                            errorMsg = "need update app";
                            break;
                        default:
                            errorMsg = "Error Unknown";
                            break;
                    }
                    throw new MergeException("restore", errorMsg);
                }
            }

            if (resultFile != null) {
                // After an exchange the saved copy of the old app data becomes the branch source
                // for every later read.
                uri = Uri.fromFile(new File(resultFile));
            }


            Log.e("merge", "merge user");
            trunkUsers = DateUtils.dataDao.getUsers(context, "", true);
            try {
                branchUsers = importer.readUsers(context, uri);
            } catch (StreamCorruptedException e) {
                throw new MergeException("restore", "wrong file format");
            } catch (IOException e) {
                throw new MergeException("restore", e);
            }

            Log.e("merge", "trunk user:" + trunkUsers.size() + " branch user:" + branchUsers.size());
            // Must precede mergePeriods because it fills userMappings, and the user lists it
            // relies on are also stored in the fields.
            userMappings = buildUserMappings(context, trunkUsers, branchUsers);
            // merge period
            Log.e("merge", "merge period");
            dbPeriods = DateUtils.dataDao.getPeriods(context, null, "", true);
            ArrayList<PeriodCompat> periods = null;
            try {
                periods = importer.readPeriods(context, uri);
            } catch (StreamCorruptedException e) {
                throw new MergeException("restore", "wrong file format");
            } catch (IOException e) {
                throw new MergeException("restore", e);
            }
            // mergePeriods relies on both lists being ordered newest first.
            Collections.sort(dbPeriods, periodComparator);
            Collections.sort(periods, periodComparator);
            Log.e("merge", "trunk period:" + dbPeriods.size() + " branch period:" + periods.size());
            // A step that returns false ends the merge as failed; the later steps do not run.
            if (!mergePeriods(context, dbPeriods, periods)) {
                throw new MergeException("merge", "Error Unknown");
            }

            // Runs right after the period rows commit, so the reload sees merged data.
            DateUtils.clearPrediction(context);
            PeriodDataLoader.getInstance().loadPeriods(context);

            // merge pill
            Log.e("merge", "merge pill");
            ArrayList<Pill> dbPills = DateUtils.pillDao.getPills(context, false);
            ArrayList<Pill> pills = null;
            try {
                pills = importer.readPills(context, uri);
            } catch (StreamCorruptedException e) {
                throw new MergeException("restore", "wrong file format");
            } catch (IOException e) {
                throw new MergeException("restore", e);
            }
            // Pills are merged before pill records and notes because both of those read
            // pillMappings.
            if (!mergePills(context, dbPills, pills)) {
                throw new MergeException("merge", "Error Unknown");
            }

            // merge pill record
            ArrayList<PillRecord> branchPillRecords = null;
            try {
                branchPillRecords = importer.readPillRecords(context, uri);
            } catch (StreamCorruptedException e) {
                throw new MergeException("restore", "wrong file format");
            } catch (IOException e) {
                throw new MergeException("restore", e);
            }
            if (!mergePillRecords(context, branchPillRecords)) {
                throw new MergeException("merge", "Error Unknown");
            }

            // merge note
            Log.e("merge", "merge note");
            // Trunk notes are read once; mergeNotes changes these objects, so each later note file
            // merges onto the already updated trunk notes.
            ArrayList<NoteCompat> dbNotes = DateUtils.dataDao.getAllNotes(context);
            ArrayList<NoteCompat> notes = null;
            try {
                File[] plist = importer.listNoteFiles(context, uri);
                if (plist != null && plist.length > 0) {
                    for (File partFile : plist) {
                        notes = importer.readNotes(context, partFile);
                        Log.e("merge", "trunk note:" + dbNotes.size() + " branch note:" + notes.size());
                        if (!mergeNotes(context, dbNotes, notes)) {
                            throw new MergeException("merge", "Error Unknown");
                        }
                    }
                }
            } catch (StreamCorruptedException e) {
                throw new MergeException("restore", "wrong file format");
            } catch (IOException e) {
                throw new MergeException("restore", e);
            } finally {
                // The importer's cleanup runs whether the note merge finishes or throws.
                importer.cleanup(context);
            }

            // put back the locale settings of this device
            if (!isInit) {
                restoreLocale(context);
                // Reapplies the app locale from the restored language preference.
                LanguageUtils.setAppLocale(context, SettingsUtils.getLanguage(context));
            }

            AppRefreshHelper.refreshData(context);
            AppRefreshHelper.refreshState(context);

            // Deletes the saved copy of the old app data once it has been merged back.
            if (resultFile != null) {
                File resultFileObj = new File(resultFile);
                if (resultFileObj.exists()) {
                    resultFileObj.delete();
                }
            }
        }
    }

    /**
     * Writes each saved entry back to preferences with the putter matching its type. Cases 4 and 5
     * exist, but backupLocale only stores types 1 to 3. An entry whose value does not match its
     * type's cast throws ClassCastException.
     */
    private void restoreLocale(Context context) {
        Log.e("merge", "restore locale setting");
        for (int i = 0; i < localeSettings.size(); i++) {
            HashMap<String, Object> item = localeSettings.get(i);
            int type = (Integer) item.get("type");
            String key = (String) item.get("key");
            switch (type) {
                case 1:
                    SettingsUtils.getPreferences(context).edit().putInt(key, (Integer) item.get("value")).apply();
                    break;
                case 2:
                    SettingsUtils.getPreferences(context).edit().putString(key, (String) item.get("value")).apply();
                    break;
                case 3:
                    SettingsUtils.getPreferences(context).edit().putBoolean(key, (Boolean) item.get("value")).apply();
                    break;
                case 4:
                    SettingsUtils.getPreferences(context).edit().putLong(key, (Long) item.get("value")).apply();
                    break;
                case 5:
                    SettingsUtils.getPreferences(context).edit().putFloat(key, (Float) item.get("value")).apply();
                    break;
            }
        }
    }

    /**
     * Rebuilds the user's setting JSON with is_pregnant set to the given value as the first entry
     * of group "3". Other group "3" entries are kept, and groups "1", "2", "4" and "5" are copied.
     * Any other groups are left out. The User object itself is not changed, so hasPregnancyFlag on
     * the same list still sees the old setting.
     */
    private void updatePregnancy(SQLiteDatabase db, User user, boolean value) {
        String settings = user.getSetting();
        JSONObject result = new JSONObject();
        try {
            JSONArray settings_3 = new JSONArray();
            JSONObject settingElement_3 = new JSONObject();
            settingElement_3.put("key", "is_pregnant");
            settingElement_3.put("value", value);
            settings_3.put(settingElement_3);

            JSONObject settingJson = new JSONObject();
            if (settings != null && !settings.equals("")) {
                settingJson = new JSONObject(settings);
                // optJSONArray gives null for a missing group, and org.json's put with a null
                // value removes the key, so absent groups stay absent.
                result.put("1", settingJson.optJSONArray("1"));
                result.put("2", settingJson.optJSONArray("2"));
                result.put("4", settingJson.optJSONArray("4"));
                result.put("5", settingJson.optJSONArray("5"));
            }
            if (settingJson.has("3")) {
                JSONArray oldSettings_3 = settingJson.getJSONArray("3");
                for (int i = 0; i < oldSettings_3.length(); i++) {
                    JSONObject s = oldSettings_3.getJSONObject(i);
                    String key = s.getString("key");
                    if (!key.equals("is_pregnant")) {
                        settings_3.put(s);
                    }
                }
            }
            result.put("3", settings_3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSON error, whatever part of the result was built is still written.
        ContentValues uc = new ContentValues();
        uc.put("setting", result.toString());
        Log.e("merge", "update pregnancy of uid " + user.getUid() + " " + value);
        // Uses the caller's database and transaction, so a later rollback in mergePeriods undoes
        // this update too.
        db.update("user", uc, "uid=" + user.getUid(), null);
    }

    /**
     * Treats a name as the default user if it equals the default_user string in any language
     * AppSettings lists. It builds one Resources object per locale index, from the app's own
     * assets and display metrics.
     */
    public boolean isDefaultUser(Context context, User user) {
        Configuration conf = new Configuration();
        Resources resources;
        String defName;
        int count = AppSettings.getInstance().languageNames.length;
        for (int i = 0; i < count; i++) {
            conf.locale = LanguageUtils.getLocaleByIndex(i);
            resources = new Resources(context.getResources().getAssets(), context.getResources().getDisplayMetrics(), conf);
            defName = resources.getString(R.string.default_user);
            if (user.getUsername().equals(defName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the whole merge on the calling thread; MergeException is unchecked, since mergeBackup
     * declares no throws, and reaches the caller.
     */
    public void restore(Context context, Runnable mParcelObserver, Uri uri) {
        // merge action
        mergeBackup(context, mParcelObserver, uri);
    }

    /**
     * Wraps a file path as a file Uri and runs the same merge.
     */
    public void restoreFromPath(Context context, Runnable mParcelObserver, String filepath) {
        restore(context, mParcelObserver, Uri.fromFile(new File(filepath)));
    }

}
