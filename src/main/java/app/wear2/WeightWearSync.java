/*
 * Builds an urgent Wearable data request at path /weight_data with the weight unit and today's
 * weight as JSON. createWeightRequest gets the JSON from buildWeightJson through the singleton and
 * adds a time value.
 */
package app.wear2;

import android.content.Context;

import app.data.WeightData;

import com.google.android.gms.wearable.PutDataRequest;
import com.dralavia.periodcalendar.model_compat.NoteCompat;

import com.google.android.gms.wearable.PutDataMapRequest;

import app.remoteconfig.AppSettings;
import app.remoteconfig.SettingsUtils;
import app.core.DateUtils;

public final class WeightWearSync {
    public static final WeightWearSync INSTANCE;

    static {
        WeightWearSync watchDataSyncer = new WeightWearSync();
        INSTANCE = watchDataSyncer;
    }

    private WeightWearSync() {

    }


    public static final PutDataRequest createWeightRequest(Context activity) {

        String json = INSTANCE.buildWeightJson(activity);

        PutDataMapRequest dataMapItem = PutDataMapRequest.create("/weight_data");

        dataMapItem.getDataMap().putString("weight_data", json);

        dataMapItem.getDataMap().putLong("time", System.currentTimeMillis());
        PutDataRequest request = dataMapItem.asPutDataRequest();

        request.setUrgent();


        return request;
    }

    private String buildWeightJson(Context activity) {
        long todayDate = DateUtils.DateHelper.getDayStart(System.currentTimeMillis());

        NoteCompat note = DateUtils.NoteDao.getNoteAt(activity, todayDate);

        WeightData weightData = new WeightData();
        weightData.setDataVersion(AppSettings.getWeightDataVersion(activity));
        weightData.setWeightUnit(SettingsUtils.getWeightUnit(activity));

        if (note != null) {
            // With a note for today, its weightUpdateTime replaces the stored data version
            // outright, even when lower, and the weight is narrowed to float.
            weightData.setDataVersion(note.weightUpdateTime);
            weightData.setWeight((float) note.getWeight());
        }

        return weightData.toJson();
    }
}
