package app.wear2;

import android.content.Context;

import app.data.WeightData;

import com.google.android.gms.wearable.PutDataRequest;
import com.dralavia.periodcalendar.model_compat.NoteCompat;

import t9.l_2;

import settings.AppSettings;
import app.remoteconfig.SettingsUtils;
import app.core.DateUtils;

/**
 * Builds the "/weight_data" request with today's weight and the unit.
 */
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

        l_2 dataMapItem = l_2.b("/weight_data");

        dataMapItem.c().v("weight_data", json);

        dataMapItem.c().t("time", System.currentTimeMillis());
        PutDataRequest request = dataMapItem.a();

        request.b1();


        return request;
    }

    private String buildWeightJson(Context activity) {
        long todayDate = DateUtils.DateHelper.getDayStart(System.currentTimeMillis());

        NoteCompat note = DateUtils.NoteDao.getNote(activity, todayDate);

        WeightData weightData = new WeightData();
        weightData.setDataVersion(AppSettings.getWeightDataVersion(activity));
        weightData.setWeightUnit(SettingsUtils.getWeightUnit(activity));

        // A note for today replaces the stored version with weightUpdateTime, even if that is
        // smaller. The weight is narrowed to float.
        if (note != null) {
            weightData.setDataVersion(note.weightUpdateTime);
            weightData.setWeight((float) note.getWeight());
        }

        return weightData.toJson();
    }
}
