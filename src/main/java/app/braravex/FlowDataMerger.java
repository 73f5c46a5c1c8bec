/*
 * Merges per-day symptom entries received from a wearable DataMapItem into the local notes store
 * and tells listeners about changes to today's note. merge starts a new thread that runs runMerge.
 * runMerge holds the shared MergeLock key while it walks the JSON array stored under "flow_data".
 * Each entry's version is compared with the stored note's flowUpdateTime. A missing note is
 * created, an older note is overwritten, and a newer note causes the phone's flow data to be sent
 * out when the entry is for today.
 */
package app.braravex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.core.DateUtils;
import app.data.AppRefreshHelper;
import app.data.SymptomRecord;
import app.remoteconfig.SettingsUtils;

import com.dralavia.periodcalendar.model_compat.NoteCompat;

import kotlin.jvm.internal.Intrinsics;

import util.DateUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.gms.wearable.DataMapItem;

public final class FlowDataMerger extends ObservableMerger {
    /**
     * Callers get the single merger through this factory, which creates it on first use.
     */
    public static final FlowDataMergerFactory COMPANION = new FlowDataMergerFactory();
    /**
     * Stays null until COMPANION.getInstance creates the merger, so the static getInstance below
     * can return null before that first call.
     */
    private static FlowDataMerger instance;
    private final String tag = "FlowDataMerger";

    public interface FlowDataListener extends MergeListener {
        void onFlowMerged(long version, SymptomRecord symptomRecord, long modifyTime);
    }

    private FlowDataMerger() {
    }

    public static final class FlowDataMergerFactory {
        private FlowDataMergerFactory() {
        }

        /**
         * Synchronized on the factory so that two threads calling at once cannot each create and
         * store their own instance.
         */
        public final synchronized FlowDataMerger getInstance() {
            if (FlowDataMerger.getInstance() == null) {
                FlowDataMerger.setInstance(new FlowDataMerger());
            }
            FlowDataMerger instance = FlowDataMerger.getInstance();
            Intrinsics.checkNotNull(instance);
            return instance;
        }
    }

    public static final FlowDataMerger getInstance() {
        return instance;
    }

    public static final void setInstance(FlowDataMerger flowDataMerger) {
        instance = flowDataMerger;
    }

    /**
     * Runs on the worker thread started by merge. The whole batch runs under the MergeLock key, so
     * it never overlaps a temperature, water or weight batch. An exception, such as malformed JSON
     * or a missing key, stops the remaining entries, but entries already written stay written.
     */
    private static final void runMerge(DataMapItem dataMapItem, FlowDataMerger flowDataMerger, Context context) {
        try {
            Intrinsics.checkNotNullParameter(dataMapItem, "$dataMapItem");
            Intrinsics.checkNotNullParameter(flowDataMerger, "this$0");
            Intrinsics.checkNotNullParameter(context, "$context");
            synchronized (MergeLock.INSTANCE.getSyncKey()) {
                String json = dataMapItem.getDataMap().getString("flow_data");
                if (!TextUtils.isEmpty(json)) {
                    Log.e(flowDataMerger.tag, Intrinsics.stringPlus("receive flow_data :", json));
                    JSONArray array = new JSONArray(json);
                    // Computed once per batch. An entry counts as today only when its "date"
                    // string equals this exactly, and only then are listeners told or a send-back
                    // made.
                    String dateString = DateUtils.dateHelper.getDateString(System.currentTimeMillis());
                    if (array.length() > 0) {
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            String date = jsonObject.getString("date");
                            long version = jsonObject.getLong("version");
                            SymptomRecord symptomRecord = new SymptomRecord(jsonObject.getString("data"));
                            // The note is looked up by the parsed date, so at most one stored note
                            // per day takes part in the comparison.
                            NoteCompat note = DateUtils.noteDao.getNoteAt(context, DateUtils.dateHelper.parseDate(date));
                            // With no note for that day, a new one is stored carrying the incoming
                            // version as flowUpdateTime, so a later entry with the same version is
                            // left alone.
                            if (note == null) {
                                NoteCompat noteCompat = new NoteCompat();
                                noteCompat.setDate(DateUtils.dateHelper.parseDate(date));
                                noteCompat.setUid(SettingsUtils.getUid(context));
                                noteCompat.flowUpdateTime = version;
                                noteCompat.setSymptoms(symptomRecord.getSymptoms());
                                DateUtils.noteDao.addNote(context, noteCompat);
                                if (dateString.equals(date)) {
                                    // Every registered listener is cast to FlowDataListener, so a
                                    // listener of any other kind would make this cast throw and
                                    // end the batch.
                                    Iterator<MergeListener> iterator = flowDataMerger.getListeners().iterator();
                                    while (iterator.hasNext()) {
                                        ((FlowDataListener) iterator.next()).onFlowMerged(version, symptomRecord, noteCompat.getModifyTime());
                                    }
                                }
                            } else if (note.flowUpdateTime > version) {
                                // The stored note is newer, for example flowUpdateTime 200 against
                                // an incoming 150. Nothing is written, and for today's date the
                                // local flow data is pushed back out instead.
                                if (dateString.equals(date)) {
                                    AppRefreshHelper.sendFlowData(context);
                                }
                            } else if (note.flowUpdateTime < version) {
                                // The stored note is older, for example 150 against an incoming
                                // 250, so it takes the new version and symptoms. Equal versions
                                // match none of the three branches and change nothing.
                                note.flowUpdateTime = version;
                                note.setSymptoms(symptomRecord.getSymptoms());
                                DateUtils.noteDao.updateNote(context, note);
                                if (dateString.equals(date)) {
                                    Iterator<MergeListener> iterator = flowDataMerger.getListeners().iterator();
                                    while (iterator.hasNext()) {
                                        ((FlowDataListener) iterator.next()).onFlowMerged(version, symptomRecord, note.getModifyTime());
                                    }
                                }
                            }
                        }
                    } else if (Intrinsics.areEqual(DateUtil.formatDate(dataMapItem.getDataMap().getLong("time")), DateUtils.dateHelper.getDateString(System.currentTimeMillis()))) {
                        // An empty array writes nothing. If the item's "time" field, once
                        // formatted, equals today's date string, the phone sends its own flow
                        // data.
                        AppRefreshHelper.sendFlowData(context);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Checked and unchecked throwables alike propagate unchanged on the worker thread.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The lock only covers starting the thread. The caller gets no result, and failures inside
     * runMerge surface on the new thread, not here.
     */
    public final synchronized void merge(Context context, DataMapItem dataMapItem) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dataMapItem, "dataMapItem");
        Log.e(this.tag, "doMerge");
        new Thread(() -> runMerge(dataMapItem, this, context)).start();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is, without
        // being wrapped.
        throw (T) thrown;
    }
}
