/*
 * Builds an urgent Wearable data request at path /temp_data with the temperature unit and today's
 * temperature as JSON. createTempRequest gets the JSON from buildTempJson through the singleton
 * and adds a time value.
 */
package app.wear2;

import android.content.Context;

import com.google.android.gms.wearable.PutDataRequest;
import com.dralavia.periodcalendar.model_compat.NoteCompat;

import com.google.android.gms.wearable.PutDataMapRequest;

import app.data.TemperatureData;
import app.remoteconfig.AppSettings;
import app.remoteconfig.SettingsUtils;
import app.core.DateUtils;

public final class TempWearSync {
    public static final TempWearSync INSTANCE;

    static {
        TempWearSync watchDataSyncer = new TempWearSync();
        INSTANCE = watchDataSyncer;
    }

    private TempWearSync() {

    }

    public static final PutDataRequest createTempRequest(Context activity) {

        String json = INSTANCE.buildTempJson(activity);

        PutDataMapRequest dataMapItem = PutDataMapRequest.create("/temp_data");

        dataMapItem.getDataMap().putString("temp_data", json);

        dataMapItem.getDataMap().putLong("time", System.currentTimeMillis());

        PutDataRequest request = dataMapItem.asPutDataRequest();

        request.setUrgent();

        return request;
    }

    private String buildTempJson(Context activity) {
        long todayDate = DateUtils.DateHelper.getDayStart(System.currentTimeMillis());

        NoteCompat note = DateUtils.NoteDao.getNoteAt(activity, todayDate);

        TemperatureData tempData = new TemperatureData();
        tempData.setDataVersion(AppSettings.getTemperatureDataVersion(activity));
        tempData.setTemperatureUnit(SettingsUtils.getTemperatureUnit(activity));

        if (note != null) {
            // With a note for today, its temperatureUpdateTime replaces the stored data version
            // outright, even when it is lower.
            tempData.setDataVersion(note.temperatureUpdateTime);
            // The note's temperature is narrowed to float for the JSON.
            tempData.setTemperature((float) note.getTemperature());
        }

        return tempData.toJson();
    }
}
