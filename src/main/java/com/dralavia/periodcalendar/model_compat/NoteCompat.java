/*
 * Extends Note with extra per-day records (fertility tests, cervical data, pills, water, intimacy
 * details, body measures, edit timestamps) and carries them in one JSON text kept in the temp1
 * column next to the base note columns. loadJson fills the fields from that text and toJsonString
 * writes it back. toJsonObject and the JSONObject constructor handle a fuller export form that
 * also holds the base fields, and they move protection between a leading "#" in moods and a
 * separate condom key. Pills live in two arrays, pillJson and pillNewJson, split by pill_type when
 * read and merged when written. modifyTime doubles as the row id, type serves as both the point
 * type and the protect type, and many alias methods map screen names onto the same fields.
 */
package com.dralavia.periodcalendar.model_compat;

import android.text.TextUtils;

import com.dralavia.periodcalendar.model.Note;
import com.dralavia.periodcalendar.model.WaterItem;
import com.dralavia.periodcalendar.pill.PillTakeAction;

import app.core.DateUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteCompat extends Note {
    /**
     * Shared by getPointType and getProtectType, so setting either one changes both. toJsonString
     * always writes it and loadJson reads it back, but the JSONObject constructor does not read
     * it.
     */
    private int type;
    private double height;
    private long creatDate;

    private int ovulationTest;
    private int fertilityTest;
    private int pregnancyTest;

    /**
     * "0:0" means no input was recorded: toJsonString omits the key and hasData ignores the field
     * at this value.
     */
    private String lastTestInput = "0:0";
    private String lastCMInput = "0:0";
    private boolean customInput = false;
    private String pillJson = "";


    /**
     * Zero means unset, and toJsonString leaves it out. loadJson sets it only when
     * flow_update_time is present.
     */
    public long flowUpdateTime;

    public String getPillJson() {
        if (pillJson == null) {
            pillJson = "";
        }
        return pillJson;
    }

    /**
     * A null or empty value is ignored, so this cannot clear an existing cervical fluid entry.
     */
    public void setCervicalFluid(String cervicalFluid) {
        if (!TextUtils.isEmpty(cervicalFluid)) {
            this.cervicalFluid = new CervicalFluid(cervicalFluid);
        }
    }

    /**
     * Stays null until a value is set or a level accessor calls fluid(). While it is null,
     * getCervicalFluid returns an empty string.
     */
    private CervicalFluid cervicalFluid;

    private int cervicalPosition;
    private int cervicalTexture;
    private int cervix;

    private String water = "";

    public void setCervicalPosition(int cervicalPosition) {
        this.cervicalPosition = cervicalPosition;
    }

    public void setCervicalTexture(int cervicalTexture) {
        this.cervicalTexture = cervicalTexture;
    }

    public void setCervix(int cervix) {
        this.cervix = cervix;
    }

    public void setCreatDate(long creatDate) {
        this.creatDate = creatDate;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    private String frequencyTaken = "";
    /**
     * Defaults to 1. toJsonString writes it only for an intimate day, so a non-intimate day read
     * back through loadJson also gets 1.
     */
    private int sextimes = 1;


    /**
     * Builds the extension JSON stored in the temp1 column and read back by loadJson. date_str,
     * type, pill_new and creatDate are always written. Most other keys are written only when they
     * differ from their default (0, -1, null, empty, "0:0"); sextimes and organsm depend on the
     * intimate flag, and water depends on its cup total. Because of this, loadJson restores the
     * defaults for the keys that are missing.
     */
    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put("date_str", DateUtils.DateHelper.formatDateString(getDate()));

            // When the key is missing, optDouble leaves height as NaN, and org.json's put rejects
            // NaN. Skipping it keeps the remaining keys from being lost.
            if (!Double.isNaN(height) && height != 0) {
                object.put("height", height);
            }
            if (!Double.isNaN(ovulationTest) && ovulationTest != 0) {
                object.put("ovulation_test", ovulationTest);
            }
            if (fertilityTest != 0) {
                object.put("fertilityTest", fertilityTest);
            }
            if (pregnancyTest != 0) {
                object.put("pregnancyTest", pregnancyTest);
            }
            if (!TextUtils.isEmpty(this.getCervicalFluid())) {
                object.put("cervicalFluid", this.getCervicalFluid());
            }
            if (!lastTestInput.equals("0:0")) {
                object.put("lastTestInput", lastTestInput);
            }
            if (!lastCMInput.equals("0:0")) {
                object.put("lastCMInput", lastCMInput);
            }
            if (cervicalPosition != 0) {
                object.put("cervicalPosition", cervicalPosition);
            }
            if (cervicalTexture != 0) {
                object.put("cervicalTexture", cervicalTexture);
            }
            if (cervix != 0) {
                object.put("cervix", cervix);
            }
            object.put("type", type);
            object.put("pill_new", getPillNewJson());
            // An empty list serialized as "[]" counts as no entry.
            if (!TextUtils.isEmpty(this.getFrequencyTaken()) && !this.getFrequencyTaken().equals("[]")) {
                object.put("frequencyTaken", frequencyTaken);
            }
            if (this.isIntimate()) {
                object.put("sextimes", sextimes);
                object.put("organsm", organsm);
            }
            object.put("creatDate", creatDate);
            // Water is written only when its cup sizes, as WaterItem reads them, add up to more
            // than 0, so a list whose entries all report 0 cups is dropped. If parsing fails part
            // way, the cups counted before the failure decide.
            if (!TextUtils.isEmpty(water)) {
                int totalCup = 0;
                try {
                    JSONArray array = new JSONArray(water);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = (JSONObject) array.get(i);
                        totalCup += new WaterItem(jsonObject).getCupSize();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (totalCup > 0) {
                    object.put("water", water);
                }
            }

            // -1 marks a note that was never given a cloud id (see getSyncId).
            if (cloudUid != -1) {
                object.put("cloud_uid", cloudUid);
            }

            // pillAfter has three states: null means not recorded and is omitted, while false is
            // written like true.
            if (pillAfter != null){
                object.put("pillAfter",pillAfter);
            }
            if (masturbate != 0) {
                object.put("masturbate",masturbate);
            }
            if (waist != 0) {
                object.put("waist",waist);
            }
            if (neck != 0) {
                object.put("neck",neck);
            }
            if (hip != 0) {
                object.put("hip",hip);
            }
            if (neWeight != null) {
                object.put("neWeight", neWeight);
            }
            if (sleep != null) {
                object.put("sleep", sleep);
            }
            if (lochia != 0) {
                object.put("lochia", lochia);
            }
            if (breast != null) {
                object.put("breast", breast);
            }
            if (workout != null) {
                object.put("workout", workout);
            }
            if (updateTime !=0){
                object.put("update_time",updateTime);
            }
            if (waterUpdateTime !=0){
                object.put("water_update_time",waterUpdateTime);
            }
            if (weightUpdateTime != 0){
                object.put("weight_update_time",weightUpdateTime);
            }
            if (temperatureUpdateTime != 0){
                object.put("temperature_update_time",temperatureUpdateTime);
            }
            if (flowUpdateTime != 0){
                object.put("flow_update_time",flowUpdateTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Follows setDate, the row constructors and notifyDateChanged. notifyDateChanged updates only
     * this field, not the base date.
     */
    private long dateMillis = 0;
    /**
     * True only after loadJson has found a non-empty date_str and taken the date from it.
     */
    private boolean dateStrSet = false;

    public void setDateMillis(long dateMillis) {
        this.dateMillis = dateMillis;
    }

    private int organsm = 0;

    /**
     * Holds the row id (see getId/setId) and stays -1 until one is given.
     */
    private long modifyTime = -1;

    public void setFertilityTest(int fertilityTest) {
        this.fertilityTest = fertilityTest;
    }

    public void setFrequencyTaken(String frequencyTaken) {
        this.frequencyTaken = frequencyTaken;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setLastCMInput(String lastCMInput) {
        this.lastCMInput = lastCMInput;
    }

    public void setLastTestInput(String lastTestInput) {
        this.lastTestInput = lastTestInput;
    }

    public void setOrgansm(int organsm) {
        this.organsm = organsm;
    }

    public void setOvulationTest(int ovulationTest) {
        this.ovulationTest = ovulationTest;
    }

    public void setPillJson(String pillJson) {
        this.pillJson = pillJson;
    }

    public void setPregnancyTest(int pregnancyTest) {
        this.pregnancyTest = pregnancyTest;
    }

    public void setSextimes(int sextimes) {
        this.sextimes = sextimes;
    }

    public void setCustomInput(boolean customInput) {
        this.customInput = customInput;
    }

    public void setType(int type) {
        this.type = type;
    }

    public NoteCompat() {

    }

    /**
     * Keeps dateMillis equal to the base date on every date change, including the ones made by
     * loadJson and the JSONObject constructor.
     */
    @Override
    public void setDate(long date) {
        super.setDate(date);
        this.dateMillis = date;
    }

    public int getType() {
        return type;
    }

    public String getCervicalFluid() {
        if (cervicalFluid != null) {
            return cervicalFluid.toString();
        }
        return "";
    }

    public int getCervicalPosition() {
        return cervicalPosition;
    }

    public int getCervicalTexture() {
        return cervicalTexture;
    }

    public int getCervix() {
        return cervix;
    }

    public long getCreatDate() {
        return creatDate;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getFertilityTest() {
        return fertilityTest;
    }

    public String getFrequencyTaken() {
        if (frequencyTaken == null) {
            frequencyTaken = "";
        }

        return frequencyTaken;
    }

    public double getHeight() {
        return height;
    }


    public String getLastCMInput() {
        // A null or empty value is normalised to the "0:0" sentinel and stored back into the
        // field.
        if (lastCMInput == null || lastCMInput.equals("")) {
            lastCMInput = "0:0";
        }
        return lastCMInput;
    }


    public int getOrgansm() {
        return organsm;
    }

    public int getOvulationTest() {
        return ovulationTest;
    }


    /**
     * Builds the pills taken that day from pillJson only; pillNewJson is not consulted here. When
     * pillJson is empty or "[]", the comma-separated pill text is used instead, and each entry
     * gets only its trimmed name, so a pill text "A, B" gives two actions named A and B. A
     * pillJson that does not start with "[" and end with "]" gives an empty list.
     */
    public ArrayList<PillTakeAction> getPillTakeActions() {
        ArrayList<PillTakeAction> pillTakeActions = new ArrayList<>();

        String json = this.getPillJson();
        if (json == null || json.equals("") || json.equals("[]")) {
            StringTokenizer stk = new StringTokenizer("" + getPill(), ",");
            while (stk.hasMoreElements()) {
                PillTakeAction pillTakeAction = new PillTakeAction();
                pillTakeAction.pillName = "" + stk.nextElement().toString().trim();
                pillTakeActions.add(pillTakeAction);
            }
        } else {

            if (json.startsWith("[") && json.endsWith("]")) {
                try {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        PillTakeAction pillTakeAction = new PillTakeAction();
                        pillTakeAction.pillId = jsonObject.optLong("id");
                        pillTakeAction.pillName = jsonObject.optString("pill_name", "").trim();
                        // A missing take_type reads as 1, and a missing id reads as 0.
                        pillTakeAction.takeType = jsonObject.optInt("take_type", 1);

                        pillTakeActions.add(pillTakeAction);

                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    StringTokenizer stk = new StringTokenizer("" + getPill(), ",");
                    while (stk.hasMoreElements()) {
                        PillTakeAction pillTakeAction = new PillTakeAction();
                        pillTakeAction.pillName = "" + stk.nextElement().toString().trim();
                        pillTakeActions.add(pillTakeAction);
                    }

                }
            }
        }
        return pillTakeActions;
    }

    /**
     * Puts a comma after every name, so pills A and B give "A,B," and no pills give an empty
     * string.
     */
    public String getPillNames() {
        StringBuilder sb = new StringBuilder();
        ArrayList<PillTakeAction> actionArrayList = getPillTakeActions();
        for (int i = 0; i < actionArrayList.size(); i++) {
            sb.append("" + actionArrayList.get(i).pillName);
            sb.append(",");
        }
        return sb.toString();
    }

    public int getPregnancyTest() {
        return pregnancyTest;
    }

    public int getSextimes() {
        return sextimes;
    }

    /**
     * Builds the fuller export form that the JSONObject constructor reads back. The base fields
     * and most extension fields are written whatever their value, with the date given both as
     * milliseconds and as date_str. type and the update timestamps are not written, so they do not
     * survive this round trip.
     */
    public JSONObject toJsonObject() {

        JSONObject object = new JSONObject();
        try {
            object.put("date", getDate());
            object.put("height", height);
            object.put("temperature", getTemperature());
            object.put("uid", getUid());
            object.put("weight", getWeight());

            // Protection is stored as a leading "#" in moods, and the export splits it into its
            // own condom key. Moods "#3" gives mood "3" with condom true, and a lone "#" gives an
            // empty mood with condom true.
            String mood = getMoods() + "";
            if (mood.startsWith("#")) {
                if (mood.length() > 1) {
                    mood = mood.substring(1);
                } else {
                    mood = "";
                }
                object.put("condom", true);
            } else {
                object.put("condom", false);
            }
            object.put("mood", mood);
            object.put("note", getNote());
            object.put("pill", getPill());
            object.put("symptom", getSymptoms());
            object.put("intimate",
                    isIntimate());
            object.put("ovulation_test", ovulationTest);
            object.put("fertilityTest", fertilityTest);
            object.put("pregnancyTest", pregnancyTest);
            if (!TextUtils.isEmpty(this.getCervicalFluid())) {
                object.put("cervicalFluid", this.getCervicalFluid());
            }
            object.put("lastCMInput", lastCMInput);
            object.put("lastTestInput", lastTestInput);
            object.put("cervicalPosition", cervicalPosition);
            object.put("cervicalTexture", cervicalTexture);
            object.put("cervix", cervix);
            object.put("pill_new", getPillNewJson());
            object.put("frequencyTaken", frequencyTaken);
            object.put("sextimes", sextimes);
            object.put("organsm", organsm);
            object.put("date_str", DateUtils.DateHelper.formatDateString(getDate()));
            object.put("creatDate", creatDate);

            // Uses the same cup-total rule as toJsonString.
            if (!TextUtils.isEmpty(water)) {
                int totalCup = 0;
                try {
                    JSONArray array = new JSONArray(water);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = (JSONObject) array.get(i);
                        totalCup += new WaterItem(jsonObject).getCupSize();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (totalCup > 0) {
                    object.put("water", water);
                }
            }

            if (pillAfter != null){
                object.put("pillAfter",pillAfter);
            }
            object.put("masturbate",masturbate);
            object.put("waist",waist);
            object.put("neck",neck);
            object.put("hip",hip);

            if (cloudUid != -1) {
                object.put("cloud_uid", cloudUid);
            }
            if (neWeight != null) {
                object.put("neWeight", neWeight);
            }
            if (sleep != null) {
                object.put("sleep", sleep);
            }
            object.put("lochia", lochia);
            if (breast != null) {
                object.put("breast", breast);
            }
            if (workout != null) {
                object.put("workout", workout);
            }

        } catch (JSONException e) {
            // A JSONException ends filling at the key that raised it; the keys put before it are
            // still returned.
            e.printStackTrace();
        }
        return object;
    }

    public String getWater() {

        if (water == null) {
            water = "";
        }
        return water;
    }

    public void setWater(String water) {
        this.water = water;
    }

    public long waterUpdateTime;
    public long weightUpdateTime;
    public long temperatureUpdateTime;

    public boolean hasData() {
        // True when any extension field differs from its default. The base Note fields (moods,
        // note, temperature, weight, pill, symptoms, intimate) are not considered, and neither are
        // type, creatDate, frequencyTaken, sextimes, organsm, cloudUid or updateTime. A pillAfter
        // of false counts as data, as does a non-zero water, temperature, weight or flow
        // timestamp.
        return height != 0 ||
                ovulationTest != 0 ||
                fertilityTest != 0 ||
                pregnancyTest != 0 ||
                !TextUtils.isEmpty(pillJson) ||
                !TextUtils.isEmpty(pillNewJson) ||
                !TextUtils.isEmpty(this.getCervicalFluid()) ||
                !lastTestInput.equals("0:0") ||
                !lastCMInput.equals("0:0") ||
                cervicalPosition != 0 ||
                cervicalTexture != 0 ||
                cervix != 0 ||
                !TextUtils.isEmpty(water) ||
                waterUpdateTime != 0 ||
                temperatureUpdateTime != 0 ||
                weightUpdateTime != 0 ||
                flowUpdateTime != 0 ||
                (pillAfter != null) ||
                masturbate != 0 ||
                waist != 0 ||
                neck != 0 ||
                hip != 0 ||
                !TextUtils.isEmpty(neWeight) ||
                !TextUtils.isEmpty(sleep) ||
                lochia != 0 ||
                !TextUtils.isEmpty(breast) ||
                !TextUtils.isEmpty(workout);
    }

    public boolean isDateStrSet() {
        return dateStrSet;
    }


    /**
     * -1 means no cloud id. loadJson resets it to -1 when cloud_uid is missing, while the
     * JSONObject constructor keeps the current value.
     */
    public int cloudUid = -1;

    public boolean isCustomInput() {
        return customInput;
    }

    /**
     * Splits the pill array into pillJson (pill_type up to 13) and pillNewJson (pill_type above 13).
     *
     * @param json
     */
    private void splitPillJson(String json) {
        // Empty input leaves both pill arrays untouched.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray oldPillArray = new JSONArray(json);
            JSONArray oldArray = new JSONArray();
            JSONArray newArray = new JSONArray();
            // A missing pill_type reads as -1 and goes to pillJson. For example,
            // [{pill_type:2},{pill_type:20}] puts the first entry in pillJson and the second in
            // pillNewJson.
            for (int i = 0; i < oldPillArray.length(); i++) {
                JSONObject object = oldPillArray.getJSONObject(i);
                int type = object.optInt("pill_type", -1);
                if (type > 13) {
                    newArray.put(object);
                } else {
                    oldArray.put(object);
                }
            }

            // A side with no entries keeps its previous value instead of being cleared. A parse
            // error, including a non-object element, assigns neither side.
            if (oldArray.length() > 0) {
                pillJson = oldArray.toString();
            }
            if (newArray.length() > 0) {
                pillNewJson = newArray.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //将pillJson 和 newPillJson合并
    public String getPillNewJson() {
        // Merges the pillJson entries first and then the pillNewJson entries into one array. With
        // both empty the result is an empty string, not "[]". splitPillJson separates them again
        // by pill_type, so the pair round-trips through pill_new. A parse error keeps whatever was
        // already added.
        JSONArray array = new JSONArray();
        try {
            if (!TextUtils.isEmpty(pillJson)) {
                JSONArray oldArray = new JSONArray(pillJson);
                for (int i = 0; i < oldArray.length(); i++) {
                    array.put(oldArray.getJSONObject(i));
                }
            }
            if (!TextUtils.isEmpty(pillNewJson)) {
                JSONArray newArray = new JSONArray(pillNewJson);
                for (int i = 0; i < newArray.length(); i++) {
                    array.put(newArray.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array.length() > 0) {
            return array.toString();
        }
        return "";
    }

    // pills whose pill_type is greater than 13
    public String pillNewJson = "";

    /**
     * Sets only the base columns; the extension fields keep their defaults until loadJson or
     * setTemp1 fills them.
     */
    public NoteCompat(int id, long date, int intimate, String moods, String note, double temperature, double weight, String pill, String symptom) {
        super(id, date, intimate, moods, note, temperature, weight, pill, symptom);
        this.dateMillis = date;
    }

    /**
     * The modifyTime argument is the row id (see getId). noteExtends goes through loadJson after
     * the base fields are set, so a date_str inside it replaces the date argument.
     */
    public NoteCompat(long modifyTime, int id, long date,
                      int intimate, String moods, String note,
                      double temperature, double weight,
                      String pill, String symptoms, String noteExtends) {
        super(id, date, intimate, moods, note, temperature, weight,
                pill, symptoms);
        this.modifyTime = modifyTime;
        this.dateMillis = date;
        loadJson(noteExtends);
    }

    /** A row of the note table: the 11 columns above plus the spare text columns temp2 and temp3. */
    public NoteCompat(long id, int uid, long date, int intimate, String note, String pill,
                      double temperature, double weight, String symptoms, String moods,
                      String temp1, String temp2, String temp3) {
        // The row id lands in modifyTime and temp1 goes through loadJson, the same as in the
        // constructor above.
        this(id, uid, date, intimate, note, pill, temperature, weight, symptoms, moods, temp1);
        setTemp2(temp2);
        setTemp3(temp3);
    }

    /**
     * The spare text columns are kept exactly as given, except that the setters turn null into an
     * empty string.
     */
    public String temp2 = "";
    public String temp3 = "";

    /** temp1 holds the extension JSON. */
    public void setTemp1(String json) {
        // loadJson ignores null, empty or "null" text, so such a value leaves every field
        // unchanged.
        loadJson(json);
    }

    public void setTemp2(String value) {
        this.temp2 = value == null ? "" : value;
    }

    public void setTemp3(String value) {
        this.temp3 = value == null ? "" : value;
    }

    /** Non-zero when an ovulation test result is logged on this day. */
    public int getTemperatureFlag() {
        return getOvulationTest();
    }

    public void parseJson(String json) {
        loadJson(json);
    }

    /**
     * Reads the toJsonObject form. date_str wins; without it, the numeric date is passed through
     * DateUtils.DateHelper.addHours with 12. Missing doubles (temperature, weight, height) come
     * back from optDouble as NaN. type and the update timestamps are not read and keep their
     * defaults, and unlike loadJson this constructor does not set dateStrSet.
     */
    public NoteCompat(JSONObject object) {
        try {
            String date = object.optString("date_str", "");
            if (!date.equals("")) {
                this.setDate(DateUtils.DateHelper.parseDateString(date));
            } else {
                this.setDate(DateUtils.DateHelper.addHours(object.optLong("date"), 12));
            }

            this.setIntimate(object.optBoolean("intimate") ? 1 : 0);
            String mood = object.optString("mood");
            // A missing condom key reads as false. getBoolean throws when condom cannot be read as
            // a boolean. Everything read after this point then keeps its default.
            if (object.has("condom") && object.getBoolean("condom")) {
                // Puts back the leading "#" that toJsonObject stripped, so mood "3" with condom
                // true becomes moods "#3".
                mood = "#" + mood;
            }
            this.setMoods(mood);
            this.setNote(object.optString("note"));
            this.setPill(object.optString("pill"));
            this.setSymptoms(object.optString("symptom"));
            this.setTemperature(object.optDouble("temperature"));
            this.setUid(object.optInt("uid"));
            this.setWeight(object.optDouble("weight"));
            this.setHeight(object.optDouble("height"));
            this.setOvulationTest(object.optInt("ovulation_test"));
            this.setFertilityTest(object.optInt("fertilityTest"));
            this.setPregnancyTest(object.optInt("pregnancyTest"));
            // Only a present key replaces the fluid, and setCervicalFluid ignores an empty string
            // value.
            if (object.has("cervicalFluid")) {
                this.setCervicalFluid(object.optString("cervicalFluid", "0,0,0,0,0,0,"));
            }
            this.setLastCMInput(object.optString("lastCMInput", "0:0"));
            this.setLastTestInput(object.optString("lastTestInput", "0:0"));
            this.setCervicalPosition(object.optInt("cervicalPosition"));
            this.setCervicalTexture(object.optInt("cervicalTexture"));
            this.setCervix(object.optInt("cervix"));
            splitPillJson(object.optString("pill_new", ""));
            this.setFrequencyTaken(object.optString("frequencyTaken", ""));
            this.setSextimes(object.optInt("sextimes", 1));
            this.setOrgansm(object.optInt("organsm"));
            this.setCreatDate(object.optLong("creatDate", 0));
            this.setWater(object.optString("water", ""));
            // A key checked with has keeps the current value when it is absent, which in a new
            // object is the field default.
            if (object.has("cloud_uid")) {
                this.cloudUid = object.optInt("cloud_uid");
            }
            if (object.has("pillAfter")) {
                this.pillAfter = object.optBoolean("pillAfter");
            }
            if (object.has("masturbate")){
                this.masturbate  = object.optInt("masturbate");
            }
            if (object.has("waist")){
                this.waist = object.optInt("waist");
            }
            if (object.has("neck")){
                this.neck = object.optInt("neck");
            }
            if (object.has("hip")){
                this.hip = object.optInt("hip");
            }
            if (object.has("neWeight")) {
                this.neWeight = object.optString("neWeight");
            }
            if (object.has("sleep")) {
                this.sleep = object.optString("sleep");
            }
            if (object.has("lochia")) {
                this.lochia = object.optInt("lochia");
            }
            if (object.has("breast")) {
                this.breast = object.optString("breast");
            }
            if (object.has("workout")) {
                this.workout = object.optString("workout");
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    /**
     * Fills the extension fields from the temp1 JSON, and ignores null, empty and the text "null".
     * Fields read without a has check (cloud id, height, tests, last inputs, cervical values,
     * type, frequencyTaken, sextimes, organsm, creatDate, water) fall back to their defaults when
     * a key is missing, so loading a second JSON resets them. Keys guarded by has, the two pill
     * arrays and cervicalFluid keep their earlier values when absent.
     */
    public void loadJson(String json) {
        if (json == null || json.equals("") || json.equals("null")) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);

            this.cloudUid = object.optInt("cloud_uid", -1);
            this.height = object.optDouble("height", 0);
            this.ovulationTest = object.optInt("ovulation_test", 0);
            this.fertilityTest = object.optInt("fertilityTest", 0);
            this.pregnancyTest = object.optInt("pregnancyTest", 0);

            if (object.has("cervicalFluid")) {
                this.setCervicalFluid(object.optString("cervicalFluid", "0,0,0,0,0,0,"));
            }
            this.setLastCMInput(object.optString("lastCMInput", "0:0"));
            this.setLastTestInput(object.optString("lastTestInput", "0:0"));
            this.setCervicalPosition(object.optInt("cervicalPosition", 0));
            this.setCervicalTexture(object.optInt("cervicalTexture", 0));
            this.setCervix(object.optInt("cervix", 0));
            this.type = object.optInt("type", 0);
            splitPillJson(object.optString("pill_new", ""));
            this.frequencyTaken = (object.optString("frequencyTaken", ""));
            this.sextimes = object.optInt("sextimes", 1);
            this.organsm = object.optInt("organsm", 0);
            this.setCreatDate(object.optLong("creatDate", 0));

            // Only date_str sets the date here, and it also marks dateStrSet. A JSON without it
            // leaves the date from the constructor arguments.
            String date = object.optString("date_str", "");
            if (!date.equals("")) {
                dateStrSet = true;
                this.setDate(DateUtils.DateHelper.parseDateString(date));
            }

            this.setWater(object.optString("water", ""));
            if (object.has("pillAfter")) {
                this.pillAfter = object.optBoolean("pillAfter");
            }
            if (object.has("masturbate")){
                this.masturbate  = object.optInt("masturbate");
            }
            if (object.has("waist")){
                this.waist = object.optInt("waist");
            }
            if (object.has("neck")){
                this.neck = object.optInt("neck");
            }
            if (object.has("hip")){
                this.hip = object.optInt("hip");
            }
            if (object.has("neWeight")) {
                this.neWeight = object.optString("neWeight");
            }
            if (object.has("sleep")) {
                this.sleep = object.optString("sleep");
            }
            if (object.has("lochia")) {
                this.lochia = object.optInt("lochia");
            }
            if (object.has("breast")) {
                this.breast = object.optString("breast");
            }
            if (object.has("workout")) {
                this.workout = object.optString("workout");
            }

            // Each update timestamp keeps its current value when its key is absent; toJsonString
            // omits the timestamps while they are 0.
            if (object.has("update_time")){
                this.updateTime = object.optLong("update_time",0);
            }

            if (object.has("water_update_time")){
                this.waterUpdateTime = object.optLong("water_update_time",0);
            }
            if (object.has("flow_update_time")){
                this.flowUpdateTime = object.optLong("flow_update_time",0);
            }
            if (object.has("temperature_update_time")){
                this.temperatureUpdateTime = object.optLong("temperature_update_time",0);
            }
            if (object.has("weight_update_time")){
                this.weightUpdateTime = object.optLong("weight_update_time",0);
            }
        } catch (JSONException e) {
            // Text that cannot be parsed changes nothing, because every field is read after the
            // parse.
            e.printStackTrace();
        }
    }

    public long updateTime;
    /**
     * loadJson and the JSONObject constructor set it only when the pillAfter key exists.
     */
    public Boolean pillAfter;
    /**
     * Zero means unset for these four fields. toJsonString omits them at 0, while toJsonObject
     * always writes them.
     */
    public int masturbate;
    public double waist;
    public double neck;
    public double hip;
    public int lochia; // Lochia（分娩后宝宝与母体分离，母体子宫内膜上留下的伤口，分娩后逐渐排出体外，即恶露）
    public String neWeight = ""; // 新体重记录
    public String sleep = ""; // 睡眠记录
    public String breast = "";
    public String workout = ""; // 运动记录

    /**
     * Neither toJsonString nor toJsonObject writes it, so it lasts only as long as this object.
     */
    private boolean periodMark;

    /** The temp1 column: the extension JSON. */
    public String getTemp1() {
        // Built fresh from the fields on each call, so it reflects every change made since
        // loading; setTemp1 reverses it through loadJson.
        return toJsonString();
    }

    public String buildTemp1() {
        return toJsonString();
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

    /** The note's id in the cloud copy, "" while it has never been synced. */
    public String getSyncId() {
        return cloudUid != -1 ? String.valueOf(cloudUid) : "";
    }

    /** The row id of the note, kept in modifyTime. */
    public long getId() {
        return getModifyTime();
    }

    public void setId(long id) {
        setModifyTime(id);
    }

    /** 1 inside a recorded period, 2 inside a predicted one, 3 and up set by the user; kept in type. */
    public int getPointType() {
        return getType();
    }

    public void setPointType(int type) {
        setType(type);
    }

    /**
     * Reads the same type field as getPointType, so the two setters overwrite each other.
     */
    public int getProtectType() {
        return getType();
    }

    public void setProtectType(int type) {
        setType(type);
    }

    /** Whether the day lies in a period, for the note list's period mark. */
    public boolean isPeriodMark() {
        return periodMark;
    }

    public void setPeriodMark(boolean periodMark) {
        this.periodMark = periodMark;
    }

    /** The note's day was saved: its date time follows. */
    public void notifyDateChanged(long date) {
        // Only dateMillis changes; the base Note date, and so getDate, stay as they were.
        setDateMillis(date);
    }

    // Names the screens use for the fields above.

    public String getFrequencyJson() {
        return getFrequencyTaken();
    }

    public void setFrequencyJson(String json) {
        setFrequencyTaken(json);
    }

    public String getFrequency() {
        return getFrequencyTaken();
    }

    public void setFrequency(String json) {
        setFrequencyTaken(json);
    }

    public String getPillNew() {
        // Returns the merged pill arrays, so after setPillNew(x) it gives x only while pillJson is
        // empty. With pillJson [a] and x [b] it gives [a,b].
        return getPillNewJson();
    }

    public void setPillNew(String json) {
        // Replaces only the new-type array, without splitting it by pill_type; null becomes an
        // empty string.
        this.pillNewJson = json == null ? "" : json;
    }

    // Levels of the five kinds of cervical fluid, as the symptom screen reads and sets them.

    private CervicalFluid fluid() {
        // Creates an empty fluid on first use so the level setters have a target. From then on,
        // getCervicalFluid returns its toString instead of an empty string.
        if (cervicalFluid == null) {
            cervicalFluid = new CervicalFluid(null);
        }
        return cervicalFluid;
    }

    public int getCmLevel1() {
        return fluid().firstKind;
    }

    public void setCmLevel1(int level) {
        fluid().firstKind = level;
    }

    public int getCmLevel2() {
        return fluid().secondKind;
    }

    public void setCmLevel2(int level) {
        fluid().secondKind = level;
    }

    public int getCmLevel3() {
        return fluid().thirdKind;
    }

    public void setCmLevel3(int level) {
        fluid().thirdKind = level;
    }

    public int getCmLevel4() {
        return fluid().fourthKind;
    }

    public void setCmLevel4(int level) {
        fluid().fourthKind = level;
    }

    public int getCmLevel5() {
        return fluid().fifthKind;
    }

    public void setCmLevel5(int level) {
        fluid().fifthKind = level;
    }

    /** The stored form holds five kinds, so kind 6 is never set. */
    public int getCmLevel6() {
        return 0;
    }

    /** The stored form holds five kinds, so kind 7 is never set. */
    public int getCmLevel7() {
        return 0;
    }

    /** The stored form holds five kinds, so kind 8 is never set. */
    public int getCmLevel8() {
        return 0;
    }

    /** The day's discharge: the first of the five cervical fluid kinds (1..5) logged that day, 0 for none. */
    public int getDischarge() {
        // Parses a fresh copy from getCervicalFluid, so unlike fluid() it does not create the
        // field. Levels 0,3,2,0,0 give 2, which is the position of the first non-zero kind and not
        // its level.
        CervicalFluid fluid = new CervicalFluid(getCervicalFluid());
        int[] kinds = {fluid.firstKind, fluid.secondKind, fluid.thirdKind, fluid.fourthKind, fluid.fifthKind};
        for (int i = 0; i < kinds.length; i++) {
            if (kinds[i] != 0) {
                return i + 1;
            }
        }
        return 0;
    }

    /** The day's flow level, kept as symptom 24 ("24:level#") in the symptoms; 0 for none. */
    public int getFlowLevel() {
        // Symptoms "3:1#24:2#" split into "3:1" and "24:2", and the second part gives 2. The code
        // before the last colon is compared after trimming. A part with no colon is skipped, and a
        // level that is not a number returns 0 at once.
        String symptoms = getSymptoms();
        if (TextUtils.isEmpty(symptoms)) {
            return 0;
        }
        for (String part : symptoms.split("#")) {
            int colon = part.lastIndexOf(':');
            if (colon > 0 && "24".equals(part.substring(0, colon).trim())) {
                try {
                    return Integer.parseInt(part.substring(colon + 1).trim());
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    public void setWaterInfo(String json) {
        setWater(json);
    }

    /** Times of intercourse that day, as the old chart page shows it (sextimes; 0 when not intimate). */
    public int getIntercourseCount() {
        return isIntimate() ? getSextimes() : 0;
    }

    /** Times of intercourse that day, as the intimacy screen edits it (sextimes). */
    public int getIntimateDetail() {
        return getSextimes();
    }

    public void setIntimateDetail(int times) {
        setSextimes(times);
    }

    /** 1 when that day's intercourse came with an orgasm (organsm), else 0. */
    public int getIntimateExtra() {
        return getOrgansm();
    }

    public void setIntimateExtra(int orgasm) {
        setOrgansm(orgasm);
    }

    /** Times of intercourse that day (sextimes). */
    public void setIntimateCount(int count) {
        setSextimes(count);
    }

    /** Protection used (a leading "#" in moods, as the exports store it): 1 protected, 0 not. */
    public int getCondom() {
        return getMoods().startsWith("#") ? 1 : 0;
    }

    public void setCondom(int condom) {
        // Only the value 1 adds the mark, and any other value removes it. Moods "2" with condom 1
        // becomes "#2", and "#2" with 0 goes back to "2". Calling it when the state is already set
        // changes nothing.
        String moods = getMoods();
        boolean marked = moods.startsWith("#");
        if (condom == 1 && !marked) {
            setMoods("#" + moods);
        } else if (condom != 1 && marked) {
            setMoods(moods.substring(1));
        }
    }

    /** Set when the day's intimacy entry was cleared on the intimacy screen (its protection choice no longer counts). */
    public int intimateFlag;

    /** Levels of the further fluid kinds 6 to 8 that the symptom screen's fluid code can name; this version records none (0). */
    public int sixthKind;
    public int seventhKind;
    public int eighthKind;

    /** The pill text of the day as stored (the taken pills' names). */
    public String getPillText() {
        return getPill();
    }

    public double getTemperatureValue() {
        return getTemperature();
    }

    /** The day's water total sent by the watch; the screens sum the cups of the water list. */
    public long waterAmount;

    public void setWaterAmount(long amount) {
        this.waterAmount = amount;
    }
}
