/*
 * Holds one notice record taken from or written to JSON. A value of -1, or 0 for pushTime, marks a
 * field as absent. fromJson fills in those defaults for missing keys, and toJson leaves out fields
 * still at them, so a round trip keeps the same set of keys. FcmListener uses pushTime to drop
 * stale entries.
 */
package app.alarm;

import android.util.Log;

import app.core.DateUtils;

import org.json.JSONObject;

public class NoticeItem {
    public int id = -1;
    public int days = -1;
    public long pushTime;
    public int status = -1;

    /**
     * Compares all four fields. A null argument gives false.
     */
    public boolean isSameAs(NoticeItem o) {
        return (o != null &&
                id == o.id &&
                days == o.days &&
                pushTime == o.pushTime &&
                status == o.status);
    }

    /**
     * Returns null only for a null argument. Any non-null object yields an item, with defaults for
     * missing or non-numeric keys.
     */
    public static NoticeItem fromJson(JSONObject json) {
        if (json != null) {
            NoticeItem i = new NoticeItem();
            i.id = json.optInt("id", -1);
            i.days = json.optInt("days", -1);
            i.status = json.optInt("status", -1);
            i.pushTime = json.optLong("pushtime", 0);
            return i;
        }
        return null;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            if (this.id != -1) {
                object.put("id", this.id);
            }

            if (this.days != -1) {
                object.put("days", this.days);
            }

            if (this.status != -1) {
                object.put("status", this.status);
            }

            if (this.pushTime != 0) {
                object.put("pushtime", this.pushTime);
            }
            // Logs on every serialization, even when pushTime is 0 and was not written.
            Log.e("fcm", "id " + this.id + " time：" + DateUtils.calculator.formatDateTime(this.pushTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
