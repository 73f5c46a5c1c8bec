/*
 * Merges per-day weight entries from a wearable DataMapItem into the local notes store and tells
 * listeners about today's updates. merge starts a thread. runMerge holds the shared MergeLock key
 * for the whole batch, so weight merges never run alongside flow, temperature or water merges.
 * Each entry under "weight_data" is parsed into WeightData, and its version is checked against the
 * stored note's weightUpdateTime. The note is then created, overwritten, or left alone with the
 * phone's data sent back when the entry is for today.
 */
package app.braravex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.core.DateUtils;
import app.data.AppRefreshHelper;
import app.data.WeightData;
import app.remoteconfig.SettingsUtils;

import com.dralavia.periodcalendar.model_compat.NoteCompat;

import kotlin.jvm.internal.Intrinsics;

import util.DateUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.gms.wearable.DataMapItem;

public final class WeightDataMerger extends ObservableMerger {
    /**
     * Callers reach the single merger through this factory, since the constructor is private.
     */
    public static final WeightDataMergerFactory COMPANION = new WeightDataMergerFactory();
    /**
     * Remains null until the factory's first call, so the static getInstance below can return null
     * before that.
     */
    private static WeightDataMerger instance;
    private final String tag = "WeightDataMerger";

    public interface WeightDataListener extends MergeListener {
        void onWeightMerged(long version, WeightData weightData, long modifyTime);
    }

    private WeightDataMerger() {
    }

    public static final class WeightDataMergerFactory {
        private WeightDataMergerFactory() {
        }

        /**
         * The factory's lock means concurrent first callers end up with the same merger.
         */
        public final synchronized WeightDataMerger getInstance() {
            if (WeightDataMerger.getInstance() == null) {
                WeightDataMerger.setInstance(new WeightDataMerger());
            }
            WeightDataMerger instance = WeightDataMerger.getInstance();
            Intrinsics.checkNotNull(instance);
            return instance;
        }
    }

    public static final WeightDataMerger getInstance() {
        return instance;
    }

    public static final void setInstance(WeightDataMerger weightDataMerger) {
        instance = weightDataMerger;
    }

    /**
     * Runs on the thread started by merge. An exception stops the loop at the failing entry, while
     * earlier entries stay in the store.
     */
    private static final void runMerge(DataMapItem dataMapItem, WeightDataMerger weightDataMerger, Context context) {
        try {
            Intrinsics.checkNotNullParameter(dataMapItem, "$dataMapItem");
            Intrinsics.checkNotNullParameter(weightDataMerger, "this$0");
            Intrinsics.checkNotNullParameter(context, "$context");
            synchronized (MergeLock.INSTANCE.getSyncKey()) {
                String json = dataMapItem.getDataMap().getString("weight_data");
                if (!TextUtils.isEmpty(json)) {
                    Log.e(weightDataMerger.tag, Intrinsics.stringPlus("receive weight_data :", json));
                    JSONArray array = new JSONArray(json);
                    // Taken once per batch. Listener calls and send-backs happen only for entries
                    // whose "date" equals this string exactly.
                    String dateString = DateUtils.dateHelper.getDateString(System.currentTimeMillis());
                    if (array.length() > 0) {
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            String date = jsonObject.getString("date");
                            long version = jsonObject.getLong("version");
                            String data = jsonObject.getString("data");
                            Intrinsics.checkNotNullExpressionValue(data, "data");
                            // Parsing happens before the lookup, so malformed weight data fails
                            // the batch before that day's note is touched.
                            WeightData weightData = new WeightData(data);
                            NoteCompat note = DateUtils.noteDao.getNoteAt(context, DateUtils.dateHelper.parseDate(date));
                            // No note for that day, so a new one is stored with weightUpdateTime
                            // set to the incoming version, which keeps a repeat of the entry from
                            // writing again.
                            if (note == null) {
                                Log.e(weightDataMerger.tag, "weight 为空  添加note ");
                                NoteCompat noteCompat = new NoteCompat();
                                noteCompat.setDate(DateUtils.dateHelper.parseDate(date));
                                noteCompat.setUid(SettingsUtils.getUid(context));
                                noteCompat.weightUpdateTime = version;
                                noteCompat.setWeight(weightData.getWeight());
                                DateUtils.noteDao.addNote(context, noteCompat);
                                if (dateString.equals(date)) {
                                    // The cast to WeightDataListener requires every listener on
                                    // this merger to implement that interface.
                                    Iterator<MergeListener> iterator = weightDataMerger.getListeners().iterator();
                                    while (iterator.hasNext()) {
                                        ((WeightDataListener) iterator.next()).onWeightMerged(version, weightData, noteCompat.getModifyTime());
                                    }
                                }
                            } else if (note.weightUpdateTime > version) {
                                // The stored note is newer, for example 500 against an incoming
                                // 480. The watch's weight is dropped, and for today the phone's
                                // weight data is sent.
                                Log.e(weightDataMerger.tag, "weight 版本小合并数据到Watch ");
                                if (dateString.equals(date)) {
                                    AppRefreshHelper.sendWeightData(context);
                                }
                            } else if (note.weightUpdateTime < version) {
                                Log.e(weightDataMerger.tag, "weight note 更新Note");
                                // The stored note is older, for example 480 against 500, so it
                                // takes the incoming version and weight. Equal versions take no
                                // branch and change nothing.
                                note.weightUpdateTime = version;
                                note.setWeight(weightData.getWeight());
                                DateUtils.noteDao.updateNote(context, note);
                                if (dateString.equals(date)) {
                                    Iterator<MergeListener> iterator = weightDataMerger.getListeners().iterator();
                                    while (iterator.hasNext()) {
                                        ((WeightDataListener) iterator.next()).onWeightMerged(version, weightData, note.getModifyTime());
                                    }
                                }
                            }
                        }
                    } else if (Intrinsics.areEqual(DateUtil.formatDate(dataMapItem.getDataMap().getLong("time")), DateUtils.dateHelper.getDateString(System.currentTimeMillis()))) {
                        // An empty array writes nothing. The phone sends its weight data only when
                        // the item's formatted "time" equals today's date string.
                        AppRefreshHelper.sendWeightData(context);
                    }
                }
            }
        } catch (Throwable throwable) {
            // The original throwable ends the worker thread as is.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The monitor covers only starting the thread. runMerge's outcome is never reported back to
     * this caller.
     */
    public final synchronized void merge(Context context, DataMapItem dataMapItem) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dataMapItem, "dataMapItem");
        Log.e("WeightDataMerger", "doMerge");
        new Thread(() -> runMerge(dataMapItem, this, context)).start();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so a checked throwable passes through without a throws
        // clause or a wrapper.
        throw (T) thrown;
    }
}
