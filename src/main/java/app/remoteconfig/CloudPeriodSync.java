// Cloud sync bookkeeping of periods: saved periods mark a change, deleted ones leave a tombstone sent as a record with a negative update time.
package app.remoteconfig;

import android.content.Context;

import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.db.model.PeriodRecord;

public class CloudPeriodSync {

    public static void syncPeriod(Context context, PeriodCompat period) {
        CloudSyncStore.markChanged(context, "period");
    }

    public static void deletePeriod(Context context, PeriodCompat period) {
        CloudSyncStore.addTombstone(context, "period", period.cloudUid != -1 ? period.cloudUid : period.getUid(), period.getMenses_start());
    }

    /** Tombstones of deleted periods that are not in the list being written. */
    public static ArrayList<PeriodRecord> getPeriodRecords(Context context, List<PeriodCompat> periods) {
        ArrayList<PeriodRecord> out = new ArrayList<>();
        for (JSONObject o : CloudSyncStore.tombstoneList(context, "period")) {
            int day = CloudSyncStore.dayKey(o.optLong("date"));
            boolean present = false;
            if (periods != null) {
                for (PeriodCompat p : periods) {
                    present |= CloudSyncStore.dayKey(p.getMenses_start()) == day;
                }
            }
            if (!present) {
                PeriodRecord r = new PeriodRecord();
                r.uid = o.optInt("uid");
                r.date = day;
                r.updateTime = -o.optLong("deleted");
                out.add(r);
            }
        }
        return out;
    }

    public static void clearSyncState(Context context) {
        CloudSyncStore.clear(context, "period");
    }
}
