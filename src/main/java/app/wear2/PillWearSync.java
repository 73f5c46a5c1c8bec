/*
 * Builds an urgent Wearable data request at path /pill_data from the user's pills and medication
 * records. buildPillJson fills a PillData with the pill list from getAllPill, today's records and
 * frequency taken from today's note, and the last and IUD records from PillRecordCache;
 * createPillRequest adds the caller's isCallback flag and a time value.
 */
package app.wear2;

import android.content.Context;

import com.google.android.gms.wearable.PutDataRequest;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.pill.Pill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.PillComparator;
import app.data.PillData;
import app.pill.PillRecordCache;

import com.google.android.gms.wearable.PutDataMapRequest;

import app.remoteconfig.SettingsUtils;
import app.remoteconfig.AppSettings;
import app.backup2.LanguageUtils;
import app.core.DateUtils;

public final class PillWearSync {
    public static final PillWearSync INSTANCE;

    static {
        PillWearSync watchDataSyncer = new PillWearSync();
        INSTANCE = watchDataSyncer;
    }

    private PillWearSync() {

    }

    private JSONArray getAllPill(Context activity) {
        int uid = SettingsUtils.getUid(activity);
        ArrayList<Pill> pills = DateUtils.pillDao.getPills(activity, uid);

        // The locale returned for the stored language index drives PillComparator's ordering of
        // the pills.
        Locale language = LanguageUtils.setAppLocale(activity, SettingsUtils.getLanguageIndex(activity));
        Collections.sort(pills, new PillComparator(language));

        JSONArray pillArray = new JSONArray();
        // An empty pill list gives an empty JSON array.
        if (pills.size() > 0) {
            int size = pills.size();
            for (int i = 0; i < size; i++) {
                Pill item = pills.get(i);
                JSONObject pillJson = item.toJsonObject();
                pillArray.put(pillJson);
            }
        }
        return pillArray;
    }

    private String buildPillJson(Context activity) {

        PillData pillData = new PillData();
        pillData.setDataVersion(AppSettings.getPillDataVersion(activity));

        JSONArray pillArray = getAllPill(activity);
        String pillJSON = pillArray.toString();

        pillData.setPillList(pillJSON);
        // Empty strings make both fields defined when there is no note for today; a note replaces
        // them below.
        pillData.setTodayRecords("");
        pillData.setFrequencyTaken("");

        long todayDate = DateUtils.DateHelper.getTodayStart();
        NoteCompat note = DateUtils.NoteDao.getNoteAt(activity, todayDate);
        if (note != null) {
            String pillNew = note.getPillNewJson();
            pillData.setTodayRecords(pillNew);

            String pillFrequencyTaken = note.getFrequencyTaken();
            pillData.setFrequencyTaken(pillFrequencyTaken);
        }

        //上次服药记录
        String lastRecordsJson = new PillRecordCache().getLastRecordsJson(activity);
        pillData.setLastRecords(lastRecordsJson);

         //上次插入IUD的记录
        String expiredRecordsJson = new PillRecordCache().getExpiredRecordsJson(activity);
        // The JSON from getExpiredRecordsJson fills the IUD insert records field.
        pillData.setLastIUDInsertRecords(expiredRecordsJson);


        return pillData.toJson();
    }

    public static final PutDataRequest createPillRequest(Context activity, boolean isCallback) {

        PutDataMapRequest dataMapItem = PutDataMapRequest.create("/pill_data");
        String pillJSON = INSTANCE.buildPillJson(activity);
        dataMapItem.getDataMap().putString("pill_data", pillJSON);

        // isCallback is passed to the watch unchanged from the caller.
        dataMapItem.getDataMap().putBoolean("isCallback", isCallback);
        dataMapItem.getDataMap().putLong("time", System.currentTimeMillis());

        PutDataRequest request = dataMapItem.asPutDataRequest();
        request.setUrgent();

        return request;
    }
}
