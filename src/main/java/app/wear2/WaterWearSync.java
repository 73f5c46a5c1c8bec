/*
 * Builds an urgent Wearable data request at path /water_data with the water amount, unit, reminder
 * window and today's intake as JSON. createWaterRequest gets the JSON from buildWaterJson through
 * the singleton and adds a time value.
 */
package app.wear2;

import android.content.Context;

import app.data.WaterData;

import com.google.android.gms.wearable.PutDataRequest;
import com.dralavia.periodcalendar.model_compat.NoteCompat;

import com.google.android.gms.wearable.PutDataMapRequest;

import app.remoteconfig.AppSettings;
import app.core.DateUtils;

public final class WaterWearSync {
    public static final WaterWearSync INSTANCE;


    static {
        WaterWearSync watchDataSyncer = new WaterWearSync();
        INSTANCE = watchDataSyncer;
    }

    private WaterWearSync() {

    }

    public static final PutDataRequest createWaterRequest(Context activity) {

        String json = INSTANCE.buildWaterJson(activity);

        PutDataMapRequest dataMapItem = PutDataMapRequest.create("/water_data");
        dataMapItem.getDataMap().putString("water_data", json);

        dataMapItem.getDataMap().putLong("time", System.currentTimeMillis());
        PutDataRequest request = dataMapItem.asPutDataRequest();

        request.setUrgent();


        return request;
    }

    private String buildWaterJson(Context activity) {

        long todayDate = DateUtils.DateHelper.getDayStart(System.currentTimeMillis());

        NoteCompat note = DateUtils.NoteDao.getNoteAt(activity, todayDate);
        WaterData waterData = new WaterData();
        long unUpdateTime = AppSettings.getWaterDataVersion(activity);
        waterData.setDataVersion(unUpdateTime);

        waterData.setAmount(DateUtils.getWaterAmount(activity));
        waterData.setUnit(DateUtils.getWaterUnit(activity));

        waterData.setStartTime(DateUtils.getWaterStartTime(activity));
        waterData.setEndTime(DateUtils.getWaterEndTime(activity));

        // The reminder JSON is sent only when the reminder is enabled; otherwise the watch
        // receives an empty string.
        String reminderJson = "";
        if (DateUtils.isWaterReminderEnabled(activity)) {
            reminderJson = DateUtils.getWaterReminderJson(activity);
        }
        waterData.setReminderJson(reminderJson);

        if (note != null) {
            // The data version is the later of the stored version and the note's waterUpdateTime,
            // e.g. 1000 and 1500 give 1500.
            unUpdateTime = note.waterUpdateTime > unUpdateTime ? note.waterUpdateTime : unUpdateTime;
            waterData.setDataVersion(unUpdateTime);

            String water = note.getWater();
            waterData.setWater(water);
        }

        return waterData.toJson();
    }
}
