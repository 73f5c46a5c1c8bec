// Cloud sync bookkeeping of periods: saved periods mark a change, deleted ones stay pending and go to the cloud copy as records with a negative update time.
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
        int uid = period.cloudUid != -1 ? period.cloudUid : period.getUid();
        CloudSyncStore.putPending(context, "period", uid, CloudSyncStore.dayKey(period.getMenses_start()), System.currentTimeMillis());
    }

    /** A period deleted at time (ms) that the cloud copy must learn about. */
    public static void setPending(Context context, PeriodRecord record, long time) {
        CloudSyncStore.putPending(context, "period", record.uid, record.date, time);
    }

    /** A deleted period read back from the cloud copy stays pending, so it is not restored. */
    public static void handleFlaggedPeriod(Context context, PeriodRecord record, long time) {
        setPending(context, record, time);
    }

    public static void removePending(Context context, String key) {
        CloudSyncStore.removePending(context, "period", key);
    }

    public static ArrayList<PeriodRecord> getPendingPeriods(Context context, int cloudUid, List<PeriodCompat> periods) {
        ArrayList<PeriodRecord> out = new ArrayList<>();
        for (PeriodRecord r : getPeriodRecords(context, periods)) {
            if (r.uid == cloudUid) {
                out.add(r);
            }
        }
        return out;
    }

    /** Pending deletions whose day has no period in the list being written. */
    public static ArrayList<PeriodRecord> getPeriodRecords(Context context, List<PeriodCompat> periods) {
        ArrayList<PeriodRecord> out = new ArrayList<>();
        for (JSONObject o : CloudSyncStore.pending(context, "period")) {
            int day = o.optInt("day");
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
                r.updateTime = -o.optLong("time");
                out.add(r);
            }
        }
        return out;
    }

    public static void clearSyncState(Context context) {
        CloudSyncStore.clear(context, "period");
    }
}
