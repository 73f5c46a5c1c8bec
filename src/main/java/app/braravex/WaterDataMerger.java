/*
 * Merges per-day water entries from a wearable DataMapItem into the local notes store and reports
 * today's changes to listeners. merge hands the work to a new thread. runMerge runs under the
 * shared MergeLock key, so it never overlaps the flow, temperature or weight batches. Each entry
 * under "water_data" is compared by version with the stored note's waterUpdateTime to create,
 * overwrite or skip the note. Unlike the other per-day mergers, it stores the "data" string as
 * received, without parsing it first.
 */
package app.braravex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.core.DateUtils;
import app.data.AppRefreshHelper;
import app.remoteconfig.SettingsUtils;

import com.dralavia.periodcalendar.model_compat.NoteCompat;

import kotlin.jvm.internal.Intrinsics;

import util.DateUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.gms.wearable.DataMapItem;

public final class WaterDataMerger extends ObservableMerger {
    /**
     * The factory hands out the single merger, creating it on first request.
     */
    public static final WaterDataMergerFactory COMPANION = new WaterDataMergerFactory();
    /**
     * Null until the factory first creates the merger, so the static getInstance below may return
     * null before then.
     */
    private static WaterDataMerger instance;
    private final String tag = "WaterDataMerger";

    public interface WaterDataListener extends MergeListener {
        void onWaterMerged(long version, String data, long modifyTime);
    }

    private WaterDataMerger() {
    }

    public static final class WaterDataMergerFactory {
        private WaterDataMergerFactory() {
        }

        /**
         * Synchronized on the factory so that only one merger is ever stored, even when first
         * calls race.
         */
        public final synchronized WaterDataMerger getInstance() {
            if (WaterDataMerger.getInstance() == null) {
                WaterDataMerger.setInstance(new WaterDataMerger());
            }
            WaterDataMerger instance = WaterDataMerger.getInstance();
            Intrinsics.checkNotNull(instance);
            return instance;
        }
    }

    public static final WaterDataMerger getInstance() {
        return instance;
    }

    public static final void setInstance(WaterDataMerger waterDataMerger) {
        instance = waterDataMerger;
    }

    /**
     * Worker-thread body. A failing entry stops the batch there, while entries written before it
     * remain.
     */
    private static final void runMerge(DataMapItem dataMapItem, WaterDataMerger waterDataMerger, Context context) {
        try {
            Intrinsics.checkNotNullParameter(dataMapItem, "$dataMapItem");
            Intrinsics.checkNotNullParameter(waterDataMerger, "this$0");
            Intrinsics.checkNotNullParameter(context, "$context");
            synchronized (MergeLock.INSTANCE.getSyncKey()) {
                String json = dataMapItem.getDataMap().getString("water_data");
                // The log runs before the emptiness check, so an absent or empty payload is still
                // logged.
                Log.e(waterDataMerger.tag, Intrinsics.stringPlus("receive water_date :", json));
                if (!TextUtils.isEmpty(json)) {
                    JSONArray array = new JSONArray(json);
                    // Fixed for the whole batch. An entry is today's only when its "date" string
                    // equals this exactly.
                    String dateString = DateUtils.dateHelper.getDateString(System.currentTimeMillis());
                    if (array.length() > 0) {
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            String date = jsonObject.getString("date");
                            long version = jsonObject.getLong("version");
                            // Kept as the raw string. It is written to the note and passed to
                            // listeners as is.
                            String data = jsonObject.getString("data");
                            NoteCompat note = DateUtils.noteDao.getNoteAt(context, DateUtils.dateHelper.parseDate(date));
                            // No stored note for that day, so a new one carries the incoming
                            // version as waterUpdateTime, and a later identical entry changes
                            // nothing.
                            if (note == null) {
                                NoteCompat noteCompat = new NoteCompat();
                                noteCompat.setDate(DateUtils.dateHelper.parseDate(date));
                                noteCompat.setUid(SettingsUtils.getUid(context));
                                noteCompat.waterUpdateTime = version;
                                noteCompat.setWater(data);
                                DateUtils.noteDao.addNote(context, noteCompat);
                                if (dateString.equals(date)) {
                                    Iterator<MergeListener> iterator = waterDataMerger.getListeners().iterator();
                                    while (iterator.hasNext()) {
                                        // Listeners are cast to WaterDataListener, so every
                                        // listener on this merger must implement it.
                                        WaterDataListener listener = (WaterDataListener) iterator.next();
                                        Intrinsics.checkNotNullExpressionValue(data, "data");
                                        listener.onWaterMerged(version, data, noteCompat.getModifyTime());
                                    }
                                }
                            } else if (note.waterUpdateTime > version) {
                                // The stored note is ahead, for example 90 against an incoming 40.
                                // Nothing is written, and for today the phone's water data is sent
                                // out.
                                if (dateString.equals(date)) {
                                    AppRefreshHelper.sendWaterData(context);
                                }
                            } else if (note.waterUpdateTime < version) {
                                // The stored note is behind, for example 40 against 90, so it
                                // takes the new version and water string. Equal versions reach no
                                // branch and stay as they are.
                                note.waterUpdateTime = version;
                                note.setWater(data);
                                DateUtils.noteDao.updateNote(context, note);
                                if (dateString.equals(date)) {
                                    Iterator<MergeListener> iterator = waterDataMerger.getListeners().iterator();
                                    while (iterator.hasNext()) {
                                        WaterDataListener listener = (WaterDataListener) iterator.next();
                                        Intrinsics.checkNotNullExpressionValue(data, "data");
                                        listener.onWaterMerged(version, data, note.getModifyTime());
                                    }
                                }
                            }
                        }
                    } else if (Intrinsics.areEqual(DateUtil.formatDate(dataMapItem.getDataMap().getLong("time")), DateUtils.dateHelper.getDateString(System.currentTimeMillis()))) {
                        // With an empty array, the phone sends its water data only when the item's
                        // formatted "time" equals today's date string.
                        AppRefreshHelper.sendWaterData(context);
                    }
                }
            }
        } catch (Throwable throwable) {
            // The throwable propagates on the worker thread unchanged.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Only the thread start is guarded. This method returns at once, and any failure happens on
     * the new thread.
     */
    public final synchronized void merge(Context context, DataMapItem dataMapItem) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dataMapItem, "dataMapItem");
        Log.e("WaterDataMerger", "doMerge");
        new Thread(() -> runMerge(dataMapItem, this, context)).start();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because the generic cast is erased, the original throwable leaves this method unwrapped.
        throw (T) thrown;
    }
}
