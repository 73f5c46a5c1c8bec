/*
 * Builds an urgent Wearable data request at path /flow_data whose flow_data string is today's
 * symptom record as JSON, plus a time value. createFlowRequest gets the JSON through the
 * singleton's buildFlowJson, which reads today's note and the symptom data version.
 */
package app.wear2;

import android.content.Context;

import com.google.android.gms.wearable.PutDataRequest;
import com.dralavia.periodcalendar.model.Note;

import com.google.android.gms.wearable.PutDataMapRequest;

import app.data.SymptomRecord;
import app.remoteconfig.AppSettings;
import app.core.DateUtils;

public final class FlowWearSync {
    public static final FlowWearSync INSTANCE;

    static {
        FlowWearSync watchDataSyncer = new FlowWearSync();
        INSTANCE = watchDataSyncer;
    }

    private FlowWearSync() {

    }

    private String buildFlowJson(Context activity) {
        long todayDate = DateUtils.DateHelper.getDayStart(System.currentTimeMillis());

        Note note = DateUtils.NoteDao.getNoteAt(activity, todayDate);

        SymptomRecord flowRecord = new SymptomRecord();
        flowRecord.setDataVersion(AppSettings.getSymptomDataVersion(activity));

        // With no note for today the record carries only the data version and no symptoms.
        if (note != null) {
            String symptoms = note.getSymptoms();
            flowRecord.setSymptoms(symptoms);
        }

        String jsonStr = flowRecord.toJson();

        return jsonStr;
    }

    public static final PutDataRequest createFlowRequest(Context activity) {

        String json = INSTANCE.buildFlowJson(activity);

        PutDataMapRequest dataMapItem = PutDataMapRequest.create("/flow_data");
        dataMapItem.getDataMap().putString("flow_data", json);
        // The current time makes each request's data differ from the last even when the JSON is
        // unchanged.
        dataMapItem.getDataMap().putLong("time", System.currentTimeMillis());
        PutDataRequest request = dataMapItem.asPutDataRequest();
        request.setUrgent();

        return request;
    }
}
