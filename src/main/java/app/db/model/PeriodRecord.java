/*
 * Holds one period entry of the Period table and converts it between a Cursor row, ContentValues
 * and PeriodCompat. Field, column and compat names do not line up. periodLength is column "period"
 * and the compat's menses length, while cycleLength is column "cycle" and the compat's period
 * length. pregnancy is kept as an int, 1 or 0, for the compat's boolean.
 */
package app.db.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import app.util.DateUtil;

public class PeriodRecord extends BaseRecord {

    /**
     * 用户id
     */
    public int uid;

    /**
     * 创建时间
     */
    public long createDate;

    /**
     * 日期
     */
    public int date;

    /**
     * 经期长度
     */
    public int periodLength;

    /**
     * 周期长度
     */
    public int cycleLength;

    /**
     * 是否怀孕
     */
    public int pregnancy;

    /**
     * 怀孕日期
     */
    public int pregnancyDate;

    /**
     * 预产期选择方式
     */
    public int dueDateSelect;

    public PeriodRecord(Cursor cursor) {
        readFromCursor(cursor);
    }

    /**
     * A cloudUid of -1 leaves uid at its default of 0.
     */
    public PeriodRecord(PeriodCompat compat) {
        int cloudUid = compat.cloudUid;
        if (cloudUid != -1) {
            uid = cloudUid;
        }
        updateTime = compat.updateTime;
        createDate = compat.getCreateDate();
        // The start date is stored as an int built by toDateInt. toPeriodCompat reverses it with
        // parseDateInt.
        date = DateUtil.toDateInt(compat.getMenses_start());
        periodLength = compat.getMenses_length();
        cycleLength = compat.getPeriod_length();
        // The boolean becomes 1 for true and 0 for false.
        pregnancy = compat.isPregnancy() ? 1 : 0;
        pregnancyDate = compat.getPregnancyDate();
        dueDateSelect = compat.dueDateSelect;
    }

    /**
     * The cursor must be positioned on a row that has every column read here.
     */
    private void readFromCursor(Cursor cursor) {
        uid = cursor.getInt(cursor.getColumnIndex("uid"));
        updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
        createDate = cursor.getLong(cursor.getColumnIndex("create_date"));
        date = cursor.getInt(cursor.getColumnIndex("date"));
        periodLength = cursor.getInt(cursor.getColumnIndex("period"));
        cycleLength =
                cursor.getInt(cursor.getColumnIndex("cycle"));
        pregnancy = cursor.getInt(cursor.getColumnIndex("pregnancy"));
        pregnancyDate = cursor.getInt(cursor.getColumnIndex("pregnancy_date"));
        dueDateSelect = cursor.getInt(cursor.getColumnIndex("due_date_select"));
    }

    public PeriodRecord() {
    }

    /**
     * The column names must match readFromCursor and toContentValues. IF NOT EXISTS leaves an
     * existing table's columns unchanged.
     */
    public static String getCreateTableSql() {
        StringBuffer book = new StringBuffer();
        book.append("CREATE TABLE IF NOT EXISTS ").append("Period").append(
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,").append(" uid INTEGER,").append(
                " update_time INTEGER,").append(" create_date INTEGER,").append(" date INTEGER,").append(
                " period INTEGER,").append(" cycle INTEGER,").append(" pregnancy INTEGER,").append(
                " pregnancy_date INTEGER,").append(" due_date_select INTEGER)");
        return book.toString();
    }

    /**
     * _id is not put, so SQLite assigns it on insert.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("update_time", updateTime);
        values.put("create_date", createDate);
        values.put("date", date);
        values.put("period", periodLength);
        values.put("cycle", cycleLength);
        values.put("pregnancy", pregnancy);
        values.put("pregnancy_date", pregnancyDate);
        values.put("due_date_select", dueDateSelect);
        return values;
    }

    public PeriodCompat toPeriodCompat() {
        PeriodCompat compat = new PeriodCompat();
        compat.cloudUid = uid;
        compat.updateTime = updateTime;
        compat.dueDateSelect = dueDateSelect;
        compat.setMenses_start(DateUtil.parseDateInt(String.valueOf(date)));
        compat.setMenses_length(periodLength);
        compat.setPeriod_length(cycleLength);
        // Only the value 1 reads as pregnant, and any other stored value gives false.
        compat.setPregnancy(pregnancy == 1);
        compat.setPregnancyDate(pregnancyDate);
        compat.setCreateDate(createDate);
        // Every compat built here is marked as having a manual due date, since the record has no
        // field for it.
        compat.dueDateManual = true;
        return compat;
    }

}
