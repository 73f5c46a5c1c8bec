/*
 * Maps one row of the SQLite "Pill" table to and from a Pill object. createTableSql gives the
 * schema, and readCursor and toContentValues must use the same column names. The Cursor
 * constructor fills the fields from a row, toContentValues turns them back into a row, and the
 * Pill constructor and toPill convert in each direction. The sign of the update time carries an
 * extra flag: the Pill constructor negates the time to record a notification switch of 2, and
 * toPill reads that sign back.
 */
package app.db.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.dralavia.periodcalendar.pill.Pill;

public class PillRecord2 extends BaseRecord {

    /**
     * Cloud ids. They stay 0 when the source Pill's cloud id is -1.
     */
    public long pid;
    public int uid;
    public String name = "";
    public int classify;
    public String pillExtensionJson = "";
    public int notificationSwitch;
    public long startDate;
    public long endDate;
    public int pillType;
    public String pillTypeJson = "";

    /**
     * The column names here must match the keys in readCursor and toContentValues. toContentValues
     * never writes _id, so it is autoincremented and each insert gets a new id.
     */
    public static String createTableSql() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE IF NOT EXISTS ").append("Pill").append(" (");
        buffer.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        buffer.append(" ").append("uid").append(" INTEGER,");
        buffer.append(" ").append("pid").append(" INTEGER,");
        buffer.append(" ").append("update_time").append(" INTEGER,");
        buffer.append(" ").append("name").append(" TEXT,");
        buffer.append(" ").append("classify").append(" INTEGER,");
        buffer.append(" ").append("pill_extension_json").append(" TEXT,");
        buffer.append(" ").append("notification_switch").append(" INTEGER,");
        buffer.append(" ").append("start_date").append(" INTEGER,");
        buffer.append(" ").append("end_date").append(" INTEGER,");
        buffer.append(" ").append("pill_type").append(" INTEGER,");
        buffer.append(" ").append("pill_type_json").append(" TEXT)");
        return buffer.toString();
    }

    /**
     * A NULL TEXT column comes back from getString as null, so each string is replaced by "" to
     * keep the fields non-null.
     */
    private void readCursor(Cursor cursor) {
        uid = cursor.getInt(cursor.getColumnIndex("uid"));
        pid = cursor.getLong(cursor.getColumnIndex("pid"));
        updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        name = name == null ? "" : name;
        classify = cursor.getInt(cursor.getColumnIndex("classify"));
        pillExtensionJson = cursor.getString(cursor.getColumnIndex("pill_extension_json"));
        pillExtensionJson = pillExtensionJson == null ? "" : pillExtensionJson;
        notificationSwitch = cursor.getInt(cursor.getColumnIndex("notification_switch"));
        startDate = cursor.getLong(cursor.getColumnIndex("start_date"));
        endDate = cursor.getLong(cursor.getColumnIndex("end_date"));
        pillType = cursor.getInt(cursor.getColumnIndex("pill_type"));
        pillTypeJson = cursor.getString(cursor.getColumnIndex("pill_type_json"));
        pillTypeJson = pillTypeJson == null ? "" : pillTypeJson;
    }

    /**
     * Null strings are written as "", so rows saved through this method never hold NULL in the
     * TEXT columns.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("pid", pid);
        cv.put("update_time", updateTime);
        cv.put("name", name == null ? "" : name);
        cv.put("classify", classify);
        cv.put("pill_extension_json", pillExtensionJson == null ? "" : pillExtensionJson);
        cv.put("notification_switch", notificationSwitch);
        cv.put("start_date", startDate);
        cv.put("end_date", endDate);
        cv.put("pill_type", pillType);
        cv.put("pill_type_json", pillTypeJson == null ? "" : pillTypeJson);
        return cv;
    }

    public PillRecord2() {
    }

    /**
     * updateTime is copied with its sign, and that sign decides which notification switch the Pill
     * gets below.
     */
    public Pill toPill() {
        Pill pill = new Pill();
        pill.cloudPid = pid;
        pill.cloudUid = uid;
        pill.updateTime = updateTime;
        pill.setName(name == null ? "" : name);
        pill.setClassify(classify);
        pill.setExtensionJson(pillExtensionJson == null ? "" : pillExtensionJson);
        // A negative update time stores a notification switch of 2
        if (updateTime < 0) {
            pill.setNotificationSwitch(2);
        } else {
            pill.setNotificationSwitch(notificationSwitch);
        }
        pill.setStartDate(startDate);
        pill.setEndDate(endDate);
        pill.setPillType(pillType);
        pill.setPillTypeJson(pillTypeJson == null ? "" : pillTypeJson);
        return pill;
    }

    /**
     * A cloud id of -1 is not copied, so uid or pid keep their default of 0.
     */
    public PillRecord2(Pill pill) {
        if (pill.cloudUid != -1) {
            this.uid = pill.cloudUid;
        }
        if (pill.cloudPid != -1) {
            this.pid = pill.cloudPid;
        }
        this.name = pill.getName();
        this.classify = pill.getClassify();
        this.pillExtensionJson = pill.getExtensionJson();
        this.notificationSwitch = pill.getNotificationSwitch();
        this.startDate = pill.getStartDate();
        this.endDate = pill.getEndDate();
        this.pillType = pill.getPillType();
        this.pillTypeJson = pill.getPillTypeJson();
        this.updateTime = pill.updateTime;
        // Only a positive time is negated. For updateTime 1500 with switch 2, the row stores -1500
        // and toPill later sets switch 2. A time of 0 stays 0, so toPill falls back to the stored
        // notification_switch column.
        if (pill.getNotificationSwitch() == 2 && pill.updateTime > 0) {
            updateTime = -pill.updateTime;
        }

    }

    /**
     * Reads the row at the cursor's current position, so the caller must already have moved the
     * cursor onto a row.
     */
    public PillRecord2(Cursor cursor) {
        readCursor(cursor);
    }

}
