// Cloud sync bookkeeping of users: a deleted user leaves a tombstone sent as a record with a negative update time.
package app.remoteconfig;

import android.content.Context;

import com.dralavia.periodcalendar.model_compat.UserCompat;

import org.json.JSONObject;

import java.util.ArrayList;

import app.db.model.UserRecord;

public class CloudUserSync {

    public static void deleteUser(Context context, UserCompat user) {
        if (user != null) {
            CloudSyncStore.addTombstone(context, "user", user.cloudUid != -1 ? user.cloudUid : user.getUid(), 0);
        }
    }

    public static ArrayList<UserRecord> getUserRecords(Context context) {
        ArrayList<UserRecord> out = new ArrayList<>();
        for (JSONObject o : CloudSyncStore.tombstoneList(context, "user")) {
            UserRecord r = new UserRecord();
            r.uid = o.optInt("uid");
            r.updateTime = -o.optLong("deleted");
            out.add(r);
        }
        return out;
    }

    public static void clearSyncState(Context context) {
        CloudSyncStore.clear(context, "user");
    }
}
