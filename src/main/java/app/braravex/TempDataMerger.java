/*
 * Merges per-day temperature entries from a wearable DataMapItem into the local notes store and
 * tells listeners about today's changes. merge only starts a thread. runMerge does the work under
 * the shared MergeLock key, so it is serialized with the flow, water and weight batches. For each
 * entry under "temp_data", the entry's version is weighed against the stored note's
 * temperatureUpdateTime. That decides whether to create the note, overwrite it, or send local data
 * back for today.
 */
package app.braravex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.core.DateUtils;
import app.data.AppRefreshHelper;
import app.data.TemperatureData;
import app.remoteconfig.SettingsUtils;

import com.dralavia.periodcalendar.model_compat.NoteCompat;

import kotlin.jvm.internal.Intrinsics;

import util.DateUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.gms.wearable.DataMapItem;

public final class TempDataMerger extends ObservableMerger {
    /**
     * Callers obtain the single merger through this factory rather than the private constructor.
     */
    public static final TempDataMergerFactory COMPANION = new TempDataMergerFactory();
    /**
     * Null until the factory first creates the merger. The static getInstance below returns
     * whatever is stored here, null included.
     */
    private static TempDataMerger instance;
    private final String tag = "TempDataMerger";

    public interface TempDataListener extends MergeListener {
        void onTempMerged(long version, TemperatureData temperatureData, long modifyTime);
    }

    private TempDataMerger() {
    }

    public static final class TempDataMergerFactory {
        private TempDataMergerFactory() {
        }

        /**
         * The factory's monitor keeps two first callers from each creating a separate merger.
         */
        public final synchronized TempDataMerger getInstance() {
            if (TempDataMerger.getInstance() == null) {
                TempDataMerger.setInstance(new TempDataMerger());
            }
            TempDataMerger instance = TempDataMerger.getInstance();
            Intrinsics.checkNotNull(instance);
            return instance;
        }
    }

    public static final TempDataMerger getInstance() {
        return instance;
    }

    public static final void setInstance(TempDataMerger tempDataMerger) {
        instance = tempDataMerger;
    }

    /**
     * Runs on the worker thread. A parse error or missing key stops the loop at that entry,
     * leaving earlier entries stored.
     */
    private static final void runMerge(DataMapItem dataMapItem, TempDataMerger tempDataMerger, Context context) {
        try {
            Intrinsics.checkNotNullParameter(dataMapItem, "$dataMapItem");
            Intrinsics.checkNotNullParameter(tempDataMerger, "this$0");
            Intrinsics.checkNotNullParameter(context, "$context");
            synchronized (MergeLock.INSTANCE.getSyncKey()) {
                String json = dataMapItem.getDataMap().getString("temp_data");
                if (!TextUtils.isEmpty(json)) {
                    Log.e(tempDataMerger.tag, Intrinsics.stringPlus("receive temp_data :", json));
                    JSONArray array = new JSONArray(json);
                    // Today's date string is taken once per batch. Only entries whose "date"
                    // equals it exactly reach listeners or trigger a send-back.
                    String dateString = DateUtils.dateHelper.getDateString(System.currentTimeMillis());
                    if (array.length() > 0) {
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            String date = jsonObject.getString("date");
                            long version = jsonObject.getLong("version");
                            String data = jsonObject.getString("data");
                            Intrinsics.checkNotNullExpressionValue(data, "data");
                            // The raw "data" string is parsed into TemperatureData before the note
                            // lookup, so a bad payload fails before anything is written for that
                            // entry.
                            TemperatureData temperatureData = new TemperatureData(data);
                            NoteCompat note = DateUtils.noteDao.getNoteAt(context, DateUtils.dateHelper.parseDate(date));
                            // No note exists for that day, so one is created whose
                            // temperatureUpdateTime is the incoming version, which makes a repeat
                            // of the same entry a no-op.
                            if (note == null) {
                                NoteCompat noteCompat = new NoteCompat();
                                noteCompat.setDate(DateUtils.dateHelper.parseDate(date));
                                noteCompat.setUid(SettingsUtils.getUid(context));
                                noteCompat.temperatureUpdateTime = version;
                                noteCompat.setTemperature(temperatureData.getTemperature());
                                DateUtils.noteDao.addNote(context, noteCompat);
                                if (dateString.equals(date)) {
                                    // Each listener is cast to TempDataListener, so only that kind
                                    // may be registered on this merger.
                                    Iterator<MergeListener> iterator = tempDataMerger.getListeners().iterator();
                                    while (iterator.hasNext()) {
                                        ((TempDataListener) iterator.next()).onTempMerged(version, temperatureData, noteCompat.getModifyTime());
                                    }
                                }
                            } else if (note.temperatureUpdateTime > version) {
                                // The local note is newer, for example 300 against an incoming
                                // 120. The watch's value is ignored, and for today the phone's
                                // temperature data is sent out.
                                if (dateString.equals(date)) {
                                    AppRefreshHelper.sendTempData(context);
                                }
                            } else if (note.temperatureUpdateTime < version) {
                                // The local note is older, for example 120 against 300, so it
                                // takes the incoming version and temperature. Equal versions fall
                                // through every branch untouched.
                                note.temperatureUpdateTime = version;
                                note.setTemperature(temperatureData.getTemperature());
                                DateUtils.noteDao.updateNote(context, note);
                                if (dateString.equals(date)) {
                                    Iterator<MergeListener> iterator = tempDataMerger.getListeners().iterator();
                                    while (iterator.hasNext()) {
                                        ((TempDataListener) iterator.next()).onTempMerged(version, temperatureData, note.getModifyTime());
                                    }
                                }
                            }
                        }
                    } else if (Intrinsics.areEqual(DateUtil.formatDate(dataMapItem.getDataMap().getLong("time")), DateUtils.dateHelper.getDateString(System.currentTimeMillis()))) {
                        // An empty array changes nothing locally. The phone sends its temperature
                        // data only if the item's formatted "time" equals today's date string.
                        AppRefreshHelper.sendTempData(context);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Anything thrown ends the worker thread with the original throwable.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Holding the monitor covers only the thread start. Results and errors of runMerge never come
     * back to this caller.
     */
    public final synchronized void merge(Context context, DataMapItem dataMapItem) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dataMapItem, "dataMapItem");
        Log.e("TempDataMerger", "doMerge");
        new Thread(() -> runMerge(dataMapItem, this, context)).start();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets a checked throwable leave without being declared or wrapped.
        throw (T) thrown;
    }
}
