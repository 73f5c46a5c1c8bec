package app.wear2;

import android.content.Context;

import com.google.android.gms.wearable.PutDataRequest;
import com.dralavia.periodcalendar.model.Note;

import t9.l_2;

import app.data.SymptomRecord;
import settings.AppSettings;
import app.core.DateUtils;

/**
 * Builds the "/flow_data" request carrying today's symptoms.
 */
public final class FlowWearSync {
    public static final FlowWearSync INSTANCE;

    static {
        FlowWearSync watchDataSyncer = new FlowWearSync();
        INSTANCE = watchDataSyncer;
    }

    private FlowWearSync() {

    }

    /**
     * With no note for today, the record carries only the data version and symptoms stay unset.
     */
    private String buildFlowJson(Context activity) {
        long todayDate = DateUtils.DateHelper.getDayStart(System.currentTimeMillis());

        Note note = DateUtils.NoteDao.getNote(activity, todayDate);

        SymptomRecord flowRecord = new SymptomRecord();
        flowRecord.setDataVersion(AppSettings.getSymptomDataVersion(activity));

        if (note != null) {
            String symptoms = note.getSymptoms();
            flowRecord.setSymptoms(symptoms);
        }

        String jsonStr = flowRecord.toJson();

        return jsonStr;
    }

    /**
     * The JSON is rebuilt from today's note on every call.
     */
    public static final PutDataRequest createFlowRequest(Context activity) {

        String json = INSTANCE.buildFlowJson(activity);

        l_2 dataMapItem = l_2.b("/flow_data");
        dataMapItem.c().v("flow_data", json);
        dataMapItem.c().t("time", System.currentTimeMillis());
        PutDataRequest request = dataMapItem.a();
        request.b1();

        return request;
    }
}
