// Cloud sync bookkeeping of users: a deleted user stays pending and goes to the cloud copy as a record with a negative update time.
package app.remoteconfig;

import android.content.Context;

import com.dralavia.periodcalendar.model_compat.UserCompat;

import org.json.JSONObject;

import java.util.ArrayList;

import app.db.model.UserRecord;

public class CloudUserSync {

    public static void deleteUser(Context context, UserCompat user) {
        if (user != null) {
            int uid = user.cloudUid != -1 ? user.cloudUid : user.getUid();
            CloudSyncStore.putPending(context, "user", uid, 0, System.currentTimeMillis());
        }
    }

    public static void setPending(Context context, UserRecord record, long time) {
        CloudSyncStore.putPending(context, "user", record.uid, 0, time);
    }

    public static void removePending(Context context, UserRecord record) {
        CloudSyncStore.removePending(context, "user", record.uid, 0);
    }

    public static ArrayList<UserRecord> getPendingUsers(Context context) {
        return getUserRecords(context);
    }

    public static ArrayList<UserRecord> getUserRecords(Context context) {
        ArrayList<UserRecord> out = new ArrayList<>();
        for (JSONObject o : CloudSyncStore.pending(context, "user")) {
            UserRecord r = new UserRecord();
            r.uid = o.optInt("uid");
            r.updateTime = -o.optLong("time");
            out.add(r);
        }
        return out;
    }

    public static void clearSyncState(Context context) {
        CloudSyncStore.clear(context, "user");
    }
}
