/*
 * Holds one day's entry of the Note table and converts it between three forms: a Cursor row,
 * ContentValues for writing, and the NoteCompat model. In the pills string, pill data is kept as
 * one JSON object keyed by each pill's cloudPid. The NoteCompat constructor builds this object
 * from the compat's pill array and its frequency-taken object, and toNoteCompat splits it back
 * into those two. A leading "#" on the compat's moods string maps to the condom flag in both
 * directions. String columns are read and written with null replaced by "".
 */
package app.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.pill.Pill;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.DateUtil;

public class NoteRecord extends BaseRecord {

    /**
     * 日期
     */
    public int date;
    /**
     * 用户id
     */
    public int uid;

    /**
     * 创建时间
     */
    public long createDate;

    /**
     * 身高
     */
    public double height;

    /**
     * 体温
     */
    public double temperature;

    /**
     * 体重
     */
    public double weight;

    public int intimate;

    /**
     * Set to 1 when the compat moods begin with "#", otherwise 0; toNoteCompat turns 1 back into
     * that prefix.
     */
    public int condom;

    public int sextimes;

    public int organsm;

    public int ovulationTest;

    public int fertilityTest;

    public int pregnancyTest;

    public int cervicalPosition;

    public int cervicalTexture;

    public int cervix;

    /**
     * 自慰
     */
    public int masturbate;

    /**
     * 腰围
     */
    public double waist;

    /**
     * 脖子
     */
    public double neck;

    /**
     * 臀围
     */
    public double hip;

    /**
     * The cursor must be positioned on a row that has every column read in readFromCursor.
     */
    public NoteRecord(Cursor cursor) {
        readFromCursor(cursor);
    }

    private void readFromCursor(Cursor cursor) {
        // Several column names differ from the fields: symptom fills symptoms, mood fills moods,
        // pill fills pills, and more_weight fills moreWeight.
        date = cursor.getInt(cursor.getColumnIndex("date"));
        uid = cursor.getInt(cursor.getColumnIndex("uid"));
        updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
        createDate = cursor.getLong(cursor.getColumnIndex("create_date"));
        height = cursor.getDouble(cursor.getColumnIndex("height"));
        temperature = cursor.getDouble(cursor.getColumnIndex("temperature"));
        weight = cursor.getDouble(cursor.getColumnIndex("weight"));
        symptoms = cursor.getString(cursor.getColumnIndex("symptom"));
        symptoms = symptoms == null ? "" : symptoms;
        moods = cursor.getString(cursor.getColumnIndex("mood"));
        moods = moods == null ? "" : moods;
        note = cursor.getString(cursor.getColumnIndex("note"));
        note = note == null ? "" : note;
        pills = cursor.getString(cursor.getColumnIndex("pill"));
        // An empty JSON object "{}" is treated like a missing value. This keeps pills empty, so
        // toNoteCompat skips parsing it.
        pills =
                pills == null || pills.equals("{}") ? "" : pills;
        intimate = cursor.getInt(cursor.getColumnIndex("intimate"));
        sextimes = cursor.getInt(cursor.getColumnIndex("sextimes"));
        condom = cursor.getInt(cursor.getColumnIndex("condom"));
        organsm = cursor.getInt(cursor.getColumnIndex("organsm"));
        ovulationTest = cursor.getInt(cursor.getColumnIndex("ovulation_test"));
        fertilityTest = cursor.getInt(cursor.getColumnIndex("fertility_test"));
        pregnancyTest = cursor.getInt(cursor.getColumnIndex("pregnancy_test"));
        cervicalFluid = cursor.getString(cursor.getColumnIndex("cervical_fluid"));
        cervicalFluid = cervicalFluid == null ? "" : cervicalFluid;
        cervicalPosition = cursor.getInt(cursor.getColumnIndex("cervical_position"));
        cervicalTexture = cursor.getInt(cursor.getColumnIndex("cervical_texture"));
        cervix = cursor.getInt(cursor.getColumnIndex("cervix"));
        water = cursor.getString(cursor.getColumnIndex("water"));
        water = water == null ? "" : water;
        masturbate = cursor.getInt(cursor.getColumnIndex("masturbate"));
        waist = cursor.getDouble(cursor.getColumnIndex("waist"));
        neck = cursor.getDouble(cursor.getColumnIndex("neck"));
        hip = cursor.getDouble(cursor.getColumnIndex("hip"));
        moreWeight = cursor.getString(cursor.getColumnIndex("more_weight"));
        moreWeight = moreWeight == null ? "" : moreWeight;
        sleep = cursor.getString(cursor.getColumnIndex("sleep"));
        sleep = sleep == null ? "" : sleep;
        breast = cursor.getString(cursor.getColumnIndex("breast"));
        breast = breast == null ? "" : breast;
        workout = cursor.getString(cursor.getColumnIndex("workout"));
        workout = workout == null ? "" : workout;
    }

    /**
     * Builds a record from NoteCompat, using xbPillList to turn pill ids and names into cloudPid
     * keys. Entries whose pill is not in the list are dropped.
     */
    public NoteRecord(NoteCompat compat, ArrayList<Pill> xbPillList) {
        date = DateUtil.toDateInt(compat.getDate());
        int cloudUid = compat.cloudUid;
        // A cloudUid of -1 leaves uid at its default of 0.
        if (cloudUid != -1) {
            uid = cloudUid;
        }
        updateTime = compat.updateTime;
        createDate = compat.getCreatDate();
        height = compat.getHeight();
        temperature = compat.getTemperature();
        weight = compat.getWeight();
        symptoms = compat.getSymptoms();
        note = compat.getNote();
        // Gathers entries from both the pill array and the frequency object. A later put with the
        // same cloudPid replaces the earlier entry.
        JSONObject pillJsonObject = new JSONObject();
        try {
            String pillJson = compat.getPillNewJson();
            if (!TextUtils.isEmpty(pillJson)) {
                JSONArray pillJsonArray = new JSONArray(pillJson);
                // Each array element is matched to a Pill by id, and the entry is stored under
                // that pill's cloudPid. For example, {"id":5,"pill_name":"A","take_type":1}, with
                // pill 5 having cloudPid 42, becomes
                // "42":{"name":"A","take_type":1,"pill_type":<that pill's type>}.
                for (int i = 0; i < pillJsonArray.length(); i++) {
                    JSONObject jsonObject = pillJsonArray.getJSONObject(i);
                    long id = jsonObject.optLong("id", 0);
                    Pill pill = null;
                    for (Pill pill1 : xbPillList) {
                        if (pill1.getId() == id) {
                            pill = pill1;
                            break;
                        }
                    }
                    if (pill == null) {
                        continue;
                    }
                    String pillName = jsonObject.optString("pill_name", "");
                    int takeType = jsonObject.optInt("take_type");

                    JSONObject object = new JSONObject();
                    object.put("name", pillName);
                    object.put("take_type", takeType);
                    object.put("pill_type", pill.getPillType());

                    pillJsonObject.put(
                            String.valueOf(pill.cloudPid), object);
                }
            }
        } catch (JSONException e) {
            // A JSON error ends the loop early, but entries already added stay in pillJsonObject.
            e.printStackTrace();
        }

        try {
            // The frequency object is keyed by pill name. A key matches only a pill of type 1 with
            // that exact name and the same uid as the compat. Its value array is copied in as
            // take_type, and a non-array value gives null, which leaves take_type out.
            if (!TextUtils.isEmpty(compat.getFrequencyTaken())) {
                JSONObject frequencyTakenJsonObject =
                        new JSONObject(compat.getFrequencyTaken());

                Iterator<String> iterator = frequencyTakenJsonObject.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Pill pill = null;
                    for (Pill pill1 : xbPillList) {
                        if (pill1.getPillType() == 1
                                && pill1.getName().equals(key) && pill1.getUid() == compat.getUid()) {
                            pill = pill1;
                            break;
                        }
                    }
                    if (pill != null) {
                        JSONObject object = new JSONObject();
                        object.put("name", pill.getName());
                        object.put("take_type",
                                frequencyTakenJsonObject.optJSONArray(key));
                        object.put("pill_type", pill.getPillType());

                        pillJsonObject.put(
                                String.valueOf(pill.cloudPid), object);
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed frequency object is skipped, and pill-array entries collected above are
            // kept.
            e.printStackTrace();
        }

        // If no entry matched, pills is left unchanged at its field default rather than being set
        // to "{}".
        if (pillJsonObject.keys().hasNext()) {
            pills = pillJsonObject.toString();
        }

        intimate = compat.getIntimate();

        // A leading "#" on the moods string marks condom use
        String mood = compat.getMoods();
        if (!TextUtils.isEmpty(mood) && mood.startsWith("#")) {
            condom = 1;
            // Stripping the marker means "#calm" stores moods "calm" with condom 1. A null moods
            // string is kept as null here and becomes "" only on write.
            mood = mood.substring(1);
        } else {
            condom = 0;
        }
        moods = mood;

        sextimes = compat.getSextimes();
        organsm = compat.getOrgansm();
        ovulationTest = compat.getOvulationTest();
        fertilityTest = compat.getFertilityTest();
        pregnancyTest = compat.getPregnancyTest();
        cervicalFluid = compat.getCervicalFluid();
        cervicalPosition = compat.getCervicalPosition();
        cervicalTexture = compat.getCervicalTexture();
        cervix = compat.getCervix();
        water = compat.getWater();
        masturbate = compat.masturbate;
        waist = compat.waist;
        neck = compat.neck;
        hip = compat.hip;
        // The compat's neWeight field feeds moreWeight.
        moreWeight = compat.neWeight;
        sleep = compat.sleep;
        breast = compat.breast;
        workout = compat.workout;
    }

    /**
     * The string fields default to "", so a record from the no-argument constructor has no null
     * strings until a caller assigns one.
     */
    public String symptoms = "";

    public String moods = "";

    public String note = "";

    public String pills = "";

    /**
     * 宫颈粘液
     */
    public String cervicalFluid = "";

    public String water = "";

    /**
     * 更多体重
     */
    public String moreWeight = "";

    public String sleep = "";

    public String breast = "";

    public String workout = "";

    /**
     * Every numeric field starts at 0 and every string at "".
     */
    public NoteRecord() {
    }

    /**
     * The column list must match the names used in readFromCursor and toContentValues. IF NOT
     * EXISTS leaves an existing table untouched, so a column added here never reaches a table that
     * already exists.
     */
    public static String getCreateTableSql() {
        StringBuffer book = new StringBuffer();
        book.append("CREATE TABLE IF NOT EXISTS ").append("Note").append(
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                .append(" date INTEGER,")
                .append(" uid INTEGER,")
                .append(" update_time INTEGER,")
                .append(" create_date INTEGER,")
                .append(" height REAL,").append(" temperature REAL,")
                .append(" weight REAL,").append(" symptom TEXT,")
                .append(" mood TEXT,").append(" note TEXT,")
                .append(" pill TEXT,").append(" intimate INTEGER,")
                .append(" condom INTEGER,").append(" sextimes INTEGER,")
                .append(" organsm INTEGER,").append(" ovulation_test INTEGER,")
                .append(" fertility_test INTEGER,").append(" pregnancy_test INTEGER,")
                .append(" cervical_fluid TEXT,").append(" cervical_position INTEGER,")
                .append(" cervical_texture INTEGER,").append(" cervix INTEGER,")
                .append(" water TEXT,").append(" masturbate INTEGER,").append(" waist REAL,")
                .append(" neck REAL,").append(" hip REAL,")
                .append(" more_weight TEXT,").append(" sleep TEXT,")
                .append(" breast TEXT,").append(" workout TEXT)");
        return book.toString();
    }

    /**
     * _id is not put, so SQLite assigns it on insert. Null strings are stored as "".
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("uid", uid);
        values.put("update_time", updateTime);
        values.put("create_date", createDate);
        values.put("height", height);
        values.put("temperature", temperature);
        values.put("weight", weight);
        values.put("symptom", symptoms == null ? "" : symptoms);
        values.put("mood", moods == null ? "" : moods);
        values.put("note", note == null ? "" : note);
        values.put("pill", pills == null ? "" : pills);
        values.put("intimate", intimate);
        values.put("sextimes", sextimes);
        values.put("condom", condom);
        values.put("organsm", organsm);
        values.put("ovulation_test", ovulationTest);
        values.put("fertility_test", fertilityTest);
        values.put("pregnancy_test", pregnancyTest);
        values.put("cervical_fluid",
                cervicalFluid == null ? "" : cervicalFluid);
        values.put("cervical_position", cervicalPosition);
        values.put("cervical_texture", cervicalTexture);
        values.put("cervix", cervix);
        values.put("water", water == null ? "" : water);
        values.put("masturbate", masturbate);

        values.put("waist", waist);
        values.put("neck", neck);
        values.put("hip", hip);
        values.put("more_weight", moreWeight == null ? "" : moreWeight);
        values.put("sleep", sleep == null ? "" : sleep);
        values.put("breast", breast == null ? "" : breast);
        values.put("workout", workout == null ? "" : workout);
        return values;
    }

    /**
     * The map links each cloudPid to its Pill. This parameter shadows the pills field, which is
     * why the JSON is read through this.pills.
     */
    public NoteCompat toNoteCompat(Map<Long, Pill> pills) {
        NoteCompat noteCompat = new NoteCompat();
        // The yyyy-style int date is turned back into the compat's date form by parsing its
        // decimal string.
        noteCompat.setDate(DateUtil.parseDateInt(String.valueOf(date)));
        noteCompat.cloudUid = uid;
        noteCompat.updateTime = updateTime;
        noteCompat.setCreatDate(createDate);
        noteCompat.setHeight(height);
        noteCompat.setTemperature(temperature);
        noteCompat.setWeight(weight);
        noteCompat.setSymptoms(symptoms == null ? "" : symptoms);
        noteCompat.setMoods(moods == null ? "" : moods);
        noteCompat.setNote(note == null ? "" : note);
        if (!TextUtils.isEmpty(this.pills)) {

            try {
                JSONObject pillJsonObject = new JSONObject(this.pills);
                JSONArray pillJsonArray = new JSONArray();
                JSONObject frequencyJsonObject = new JSONObject();
                Iterator<String> iterator = pillJsonObject.keys();
                StringBuilder pilName = new StringBuilder();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Pill pill = null;
                    // Keys are matched by comparing each map key's decimal string with the JSON
                    // key, and keys with no Pill in the map are dropped.
                    for (Long pillCloudId : pills.keySet()) {
                        if (String.valueOf(pillCloudId).equals(key)) {
                            pill = pills.get(pillCloudId);
                            break;
                        }
                    }

                    if (pill == null) {
                        continue;
                    }

                    JSONObject object =
                            pillJsonObject.getJSONObject(String.valueOf(key));
                    if (object != null) {
                        JSONObject item = new JSONObject();
                        item.put("id", pill.getId());
                        item.put("pill_name", pill.getName());
                        // A missing or 0 pill_type falls back to the type of the map's Pill with
                        // the same id.
                        int pillType = object.optInt("pill_type", 0);
                        if (pillType == 0) {
                            for (Pill pill1 : pills.values()) {
                                if (pill1.getId() == pill.getId()) {
                                    pillType = pill1.getPillType();
                                    break;
                                }
                            }
                        }
                        item.put("pill_type", pillType);
                        // A type-1 pill whose take_type is not an integer (an array or missing, so
                        // optInt gives -1) is treated as a frequency pill. Its array, defaulting
                        // to [0,0,0,0,0], is written to the frequency object under the pill name.
                        // The pill is also listed with take_type 1 only when the array text
                        // contains "1". For example, [0,1,0,0,0] lists it, while [0,0,0,0,0] does
                        // not.
                        if (pillType == 1 && object.optInt("take_type", -1) == -1) {
                            JSONArray jsonArray = new JSONArray("[0,0,0,0,0]");
                            JSONArray takeTypeList = object.optJSONArray("take_type");
                            if (takeTypeList != null) {
                                jsonArray = takeTypeList;
                            }
                            frequencyJsonObject.put(pill.getName(), jsonArray);
                            if (jsonArray.toString().contains("1")) {
                                item.put("take_type", 1);
                                item.put("pill_type", 1);
                                pillJsonArray.put(item);
                                pilName.append(pill.getName());
                                pilName.append(",");
                            }

                        } else {
                            // All other pills keep their integer take_type, which is 0 when
                            // missing.
                            item.put("take_type", object.optInt("take_type"));
                            pillJsonArray.put(item);
                            pilName.append(pill.getName());
                            pilName.append(",");
                        }
                    }
                }
                // Names are joined with a trailing comma, for example "A,B,".
                noteCompat.setPill(pilName.toString());
                // An empty array "[]" or empty object "{}" is stored as an empty string.
                noteCompat.setPillJson(pillJsonArray.toString().replace("[]", ""));
                noteCompat.setFrequencyTaken(frequencyJsonObject.toString().replace("{}", ""));

            } catch (Exception e) {
                // Any parse failure leaves the compat's pill, pill JSON and frequency fields
                // unset, while the fields below are still copied.
                e.printStackTrace();
            }

        }
        noteCompat.setIntimate(intimate);
        if (condom == 1) {
            // The "#" prefix is added back over the moods set above, so the constructor's
            // stripping is undone.
            noteCompat.setMoods("#" + (moods == null ? "" : moods));
        }
        noteCompat.setSextimes(sextimes);
        noteCompat.setOrgansm(organsm);
        noteCompat.setOvulationTest(ovulationTest);
        noteCompat.setFertilityTest(fertilityTest);
        noteCompat.setPregnancyTest(pregnancyTest);
        noteCompat.setCervicalFluid(cervicalFluid == null ? "" : cervicalFluid);
        noteCompat.setCervicalPosition(cervicalPosition);
        noteCompat.setCervicalTexture(cervicalTexture);
        noteCompat.setCervix(cervix);
        noteCompat.setWater(water == null ? "" : water);
        noteCompat.masturbate = masturbate;
        noteCompat.waist = waist;
        noteCompat.neck = neck;
        noteCompat.hip = hip;
        noteCompat.neWeight = moreWeight == null ? "" : moreWeight;
        noteCompat.sleep = sleep == null ? "" : sleep;
        noteCompat.breast = breast == null ? "" : breast;
        noteCompat.workout = workout == null ? "" : workout;
        return noteCompat;
    }

}
