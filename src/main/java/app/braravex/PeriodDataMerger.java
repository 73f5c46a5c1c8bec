/*
 * Applies period records from a wearable DataMapItem to the local period store, then sends the
 * phone's period data out. Unlike the other mergers, merge works on the calling thread and holds
 * this instance's monitor rather than the MergeLock key. Records are applied only when the app's
 * stored version equals the version inside the payload. Each record is then deleted,
 * length-updated or added through DateUtils.dateHelper. Listeners, cast to PeriodDataListener, get
 * at most one onPeriodMerged call per batch, and only when something changed.
 */
package app.braravex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.core.DateUtils;
import app.data.AppRefreshHelper;
import app.data.CycleData;
import app.remoteconfig.AppSettings;

import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.gms.wearable.DataMapItem;

public final class PeriodDataMerger extends ObservableMerger {
    public static final PeriodDataMergerFactory COMPANION = new PeriodDataMergerFactory();
    /**
     * Stays null until COMPANION.getInstance creates the merger, so the static getInstance below
     * can return null before that first call.
     */
    private static PeriodDataMerger instance;

    public interface PeriodDataListener extends MergeListener {
        void onPeriodMerged();
    }


    public static final class PeriodDataMergerFactory {
        private PeriodDataMergerFactory() {
        }

        /**
         * Synchronized on the factory so that concurrent first calls share one instance.
         */
        public final synchronized PeriodDataMerger getInstance() {
            if (PeriodDataMerger.getInstance() == null) {
                PeriodDataMerger.setInstance(new PeriodDataMerger());
            }
            PeriodDataMerger instance = PeriodDataMerger.getInstance();
            Intrinsics.checkNotNull(instance);
            return instance;
        }
    }

    public static final PeriodDataMerger getInstance() {
        return instance;
    }

    public static final void setInstance(PeriodDataMerger periodDataMerger) {
        instance = periodDataMerger;
    }

    /**
     * Without a "period_data" key nothing happens at all, not even the final send. Any exception
     * reaches the caller unchanged, and records applied before the failure stay applied.
     */
    public final synchronized void merge(Context context, DataMapItem dataMapItem) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(dataMapItem, "dataMapItem");
            Log.e("PeriodDataMerger", "doMerge");
            if (dataMapItem.getDataMap().containsKey("period_data")) {
                String json = dataMapItem.getDataMap().getString("period_data");
                boolean changed = false;
                if (!TextUtils.isEmpty(json)) {
                    long appVersion = AppSettings.getAppVersion(context);
                    Intrinsics.checkNotNull(json);
                    CycleData cycleData = new CycleData(json);
                    long dataVersion = cycleData.getDataVersion();
                    Log.e("PeriodDataMerger", "appVersion:" + appVersion + " watchVersion:" + dataVersion);
                    // Version gate: for example, app version 7 against payload version 6 skips
                    // every record. The send at the end still runs, so the watch receives the
                    // phone's data.
                    if (appVersion == dataVersion) {
                        JSONArray array = new JSONArray(cycleData.getPeriodList());
                        ArrayList<PeriodCompat> periods = DateUtils.periods;
                        // The matching loop below reads DateUtils.periods, so the list is
                        // loaded here when it is null or empty.
                        if (periods == null || periods.size() == 0) {
                            DateUtils.loadPeriodCompats(context);
                        }
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            // Each element is parsed again from its string form, which accepts
                            // both nested objects and strings holding JSON text.
                            JSONObject jsonObject = new JSONObject(array.get(i).toString());
                            PeriodCompat periodCompat = new PeriodCompat();
                            periodCompat.setMenses_start(jsonObject.getLong("start"));
                            // The key "period" fills the menses length, and on the next line
                            // "cycle" fills the period length.
                            periodCompat.setMenses_length(jsonObject.getInt("period"));
                            periodCompat.setPeriod_length(jsonObject.getInt("cycle"));
                            periodCompat.setPregnancy(jsonObject.getBoolean("pregnancy"));
                            periodCompat.setUid(jsonObject.getInt("uid"));
                            periodCompat.setPregnancyDate(jsonObject.getInt("pregnancy_date"));
                            periodCompat.setCreateDate(jsonObject.getLong("createDate"));
                            // A negative updateTime marks a deletion. After a deletion the loop
                            // goes on, so later entries in the same batch are still applied.
                            if (jsonObject.getLong("updateTime") < 0) {
                                Log.e("PeriodDataMerger", i + "====deleteMensesStart");
                                DateUtils.dateHelper.deleteMenses(context, DateUtils.noteDao, periodCompat);
                                changed = true;
                                continue;
                            } else if (jsonObject.getBoolean("fromPhone")) {
                                int size = DateUtils.periods.size();
                                int index = 0;
                                while (true) {
                                    // The loop stops at the first matching start, so later stored
                                    // periods with the same start are never compared.
                                    if (index >= size) {
                                        break;
                                    } else if (periodCompat.getMenses_start() == DateUtils.periods.get(index).getMenses_start()) {
                                        if (periodCompat.getMenses_length() != DateUtils.periods.get(index).getMenses_length()) {
                                            DateUtils.dateHelper.updateMenses(context, DateUtils.noteDao, periodCompat.getEndDate());
                                            changed = true;
                                        }
                                        break;
                                    } else {
                                        index++;
                                    }
                                }
                            } else {
                                // Records that are neither deletions nor marked fromPhone are
                                // added as new periods, with no check for a stored period that has
                                // the same start.
                                Log.e("PeriodDataMerger", i + "====addMensesStart");
                                DateUtils.dateHelper.addMenses(context, DateUtils.noteDao, periodCompat);
                                changed = true;
                            }
                        }
                    }
                }
                // Listeners are told once, after all records are handled. For example, three
                // additions in one batch give a single call.
                if (changed) {
                    Iterator<MergeListener> iterator = getListeners().iterator();
                    while (iterator.hasNext()) {
                        ((PeriodDataListener) iterator.next()).onPeriodMerged();
                    }
                }
                // Runs whenever the key is present, even when the JSON is empty or the versions
                // differ.
                AppRefreshHelper.sendPeriodData(context);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast a no-op, so the throwable passes to the caller exactly as
        // it was caught.
        throw (T) thrown;
    }
}
