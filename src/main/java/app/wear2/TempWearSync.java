package app.wear2;

import android.content.Context;

import com.google.android.gms.wearable.PutDataRequest;
import com.dralavia.periodcalendar.model_compat.NoteCompat;

import t9.l_2;

import app.data.TemperatureData;
import settings.AppSettings;
import app.remoteconfig.SettingsUtils;
import app.core.DateUtils;

/**
 * Builds the "/temp_data" request with today's temperature and the unit.
 */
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

        l_2 dataMapItem = l_2.b("/temp_data");

        dataMapItem.c().v("temp_data", json);

        dataMapItem.c().t("time", System.currentTimeMillis());

        PutDataRequest request = dataMapItem.a();

        request.b1();

        return request;
    }

    private String buildTempJson(Context activity) {
        long todayDate = DateUtils.DateHelper.getDayStart(System.currentTimeMillis());

        NoteCompat note = DateUtils.NoteDao.getNote(activity, todayDate);

        TemperatureData tempData = new TemperatureData();
        tempData.setDataVersion(AppSettings.getTemperatureDataVersion(activity));
        tempData.setTemperatureUnit(SettingsUtils.getTemperatureUnit(activity));

        // A note for today replaces the stored version with temperatureUpdateTime, even if that is
        // smaller. WaterWearSync keeps the larger value instead.
        if (note != null) {
            tempData.setDataVersion(note.temperatureUpdateTime);
            // The temperature is narrowed to float.
            tempData.setTemperature((float) note.getTemperature());
        }

        String jsonstr = tempData.toJson();
        return jsonstr;
    }
}
