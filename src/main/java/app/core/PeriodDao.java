/*
 * Keeps the app's period, note and user tables in step with the screens that read and edit them,
 * and clears the pill tables during a full restore. Methods that touch tables open a new
 * LocalDbHelper (or a raw database file) per call and close cursor, database and helper in a
 * finally block, so no connection outlives a call. Most public methods lock on the instance, and
 * getNotesPage and searchNotes take the same lock with a synchronized block, so calls on one
 * PeriodDao run one at a time. Database failures typically go to
 * BaseActivity.handleDatabaseException when the context is a BaseActivity and to CrashReporter
 * otherwise, and the method returns whatever it built before the failure. Successful writes call
 * DateUtils.markDataChanged, and note and period inserts and deletes also call the cloud sync
 * helpers.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillRecord;
import com.dralavia.periodcalendar.pill.PillTakeAction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache.PeriodCache;
import app.cache.PillCache;
import app.log.CrashReporter;
import app.log.CrashReportManager;
import app.pill.PillRecordCache;
import app.remoteconfig.CloudNoteSync;
import app.remoteconfig.CloudPeriodSync;
import app.remoteconfig.CloudUserSync;
import app.remoteconfig.SettingsUtils;

/**
 * Declares no fields: data lives in the databases, in preferences read through SettingsUtils and
 * in DateUtils statics, so the instance mainly serves as the lock for its synchronized methods.
 */
public class PeriodDao {
    /**
     * Returns two rounded averages, day span divided by ovulationCount and day span divided by
     * periodCount, each -1 when its count is 0 or 1. The span runs from the first qualifying note
     * to today inclusive. Example: first qualifying note 29 days ago gives a span of 30;
     * ovulationCount 4 gives 30/4 = 7.5, rounded half up to 8; periodCount 1 gives -1.
     */
    public synchronized ArrayList<Integer> getAverageCycleStats(Context context) {
        try {
            ArrayList<Integer> result = new ArrayList<Integer>();
            // Range types 1 to 4 select windows of 30, 90, 180 or 360 days; type 0 skips the
            // window and reads every note up to now.
            int type = DateUtils.getCycleRangeType(context);
            int day = 30;
            switch (type) {
                case 1:
                    day = 30;
                    break;
                case 2:
                    day = 90;
                    break;
                case 3:
                    day = 180;
                    break;
                case 4:
                    day = 360;
                    break;
            }
            // periodCount counts notes whose temp1 JSON has organsm 2; ovulationCount counts
            // intimate notes plus the starting note; duringPeriod is the day span used as the
            // numerator.
            int periodCount = 0;
            int duringPeriod = 0;
            int ovulationCount = 0;

            SQLiteOpenHelper database = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                database = new LocalDbHelper(context);
                db = database.getReadableDatabase();
                // The windowed query keeps the current user's notes dated between day days before
                // now and now, oldest first, so the loop meets the earliest qualifying note before
                // any other.
                if (type != 0) {
                    cursor = db.query("note",
                            new String[]{"date", "intimate", "temp1"},
                            "uid = " + SettingsUtils.getCurrentUid(context) + " and date <= " +
                                    System.currentTimeMillis() + " and date >= " + DateUtils.calculator.getDateOffset(System.currentTimeMillis(), - day), null, null, null, "date asc");
                    // 范围内没有记录时改为查询全部记录
                    if (cursor == null || cursor.getCount() == 0) {
                        cursor.close();
                        cursor = db.query("note",
                                new String[]{"date", "intimate", "temp1"},
                                "uid = " + SettingsUtils.getCurrentUid(context) + " and date <= " +
                                        System.currentTimeMillis(), null, null, null, "date asc");
                        DateUtils.getCycleRangeType(context);
                    }
                } else {
                    // Range type 0 takes the current user's whole note history up to the present
                    // moment.
                    cursor = db.query("note",
                            new String[]{"date", "intimate", "temp1"},
                            "uid = " + SettingsUtils.getCurrentUid(context) + " and date <= " +
                                    System.currentTimeMillis(), null, null, null, "date asc");
                }

                if (cursor != null) {
                    boolean hasPeriod = false;

                    // Rows come in ascending date order; hasPeriod flips once, at the first row
                    // that qualifies, and every later row is only counted.
                    while (cursor.moveToNext()) {
                        long date = cursor.getLong(cursor.getColumnIndex("date"));
                        boolean intimate = cursor.getInt(cursor.getColumnIndex("intimate")) == 1;

                        // A null, empty or literal "null" temp1 leaves organsm at 0; malformed
                        // JSON is reported and also leaves it at 0, so a bad row still counts
                        // through its intimate flag.
                        String temp1 = cursor.getString(cursor.getColumnIndex("temp1"));
                        int organsm = 0;
                        if (temp1 != null && !temp1.equals("")) {
                            if (!temp1.equals("null")) {
                                try {
                                    JSONObject data = new JSONObject(temp1);
                                    organsm = data.optInt("organsm", 0);
                                } catch (JSONException e) {
                                    CrashReporter.getInstance().recordException2(context, e);
                                }
                            }
                        }

                        // After the start row, each intimate row adds to ovulationCount and each
                        // organsm 2 row adds to periodCount, independently, so one row can raise
                        // both.
                        if (hasPeriod) {
                            if (intimate) {
                                ovulationCount++;
                            }
                            if (organsm == 2) {
                                periodCount++;
                            }
                        }
                        // 第一条有效记录决定统计的天数（到今天为止）
                        else {
                            // An organsm 2 start row counts toward both totals; an organsm 1 or
                            // intimate-only start row counts only toward ovulationCount. Rows
                            // before the start that match neither test are ignored.
                            if (organsm == 2) {
                                periodCount ++;
                                ovulationCount++;

                                // daysBetween plus one counts both ends: a first note dated today
                                // gives duringPeriod 1, one from yesterday gives 2.
                                int days = DateUtils.calculator.daysBetween(date, System.currentTimeMillis());
                                duringPeriod = days + 1;
                                hasPeriod = true;
                                continue;
                            } else if (organsm == 1 || intimate) {
                                ovulationCount++;
                                int days = DateUtils.calculator.daysBetween(date, System.currentTimeMillis());
                                duringPeriod = days + 1;
                                hasPeriod = true;
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                periodCount = 0;
                ovulationCount = 0;

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            // BigDecimal division with scale 0 and ROUND_HALF_UP rounds to a whole day count: 31/3
            // = 10.33 gives 10, 33/2 = 16.5 gives 17.
            int average1 = (ovulationCount > 1)
                    ? new BigDecimal(duringPeriod).divide(new BigDecimal(ovulationCount), 0,
                    BigDecimal.ROUND_HALF_UP).intValue()
                    : -1;
            result.add(average1);

            // The second entry is always added after the first, so callers can read index 0 and
            // index 1 by position.
            int average2 = (periodCount > 1)
                    ? new BigDecimal(duringPeriod).divide(new BigDecimal(periodCount), 0,
                    BigDecimal.ROUND_HALF_UP).intValue()
                    : -1;
            result.add(average2);
            return result;
        } finally {
        }
    }
/*---note---*/

    /**
     * 分页获取所有的note和period中包含用户自主输入的记录
     *
     * @param pageCount 分页显示
     * @param page      页数
     */
    public ArrayList<NoteCompat> getNotesPage(final Context context,
                                              int pageCount, int page) {
        // Builds one page of the note list. The page is drawn from a union of note dates with user
        // content and period start dates for the current user, newest first. Period starts become
        // placeholder notes unless a real note shares the exact date. The final list is resorted
        // and tagged with a type by checking which recorded or projected period each note falls
        // in.
        synchronized (this) {
            ArrayList<NoteCompat> notes = new ArrayList<NoteCompat>();

            SQLiteOpenHelper database = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                // The ovulation-test and intimate clauses join the filter only when the matching
                // display settings are on, so a hidden category does not make a note appear in the
                // list.
                String ovulationTestString = "";
                if (SettingsUtils.isShowOvulationTest(context)) {
                    ovulationTestString = " or temp1 like '%ovulation_test%'";
                }

                String intimateStr = "";
                if (SettingsUtils.isShowIntimate(context)) {
                    intimateStr = " or intimate = 1";
                }

                // A note row belongs in the list when any user-entered field is non-empty or temp1
                // holds a water entry; this same selection is reused below to load the full note
                // rows.
                String selection = "uid=" + SettingsUtils.getCurrentUid(context) + " and (note <> '' or pill <> ''" +
                        ovulationTestString + " or symptoms <> '' or moods <> ''"
                        + intimateStr + " or temp1 like '%cupSize%')";
                database = new LocalDbHelper(context);
                db = database.getReadableDatabase();
                // The union is queried with distinct set, so a note and a period on the same
                // millisecond collapse to one time. The limit string is "offset,count" with one
                // row beyond pageCount; for page 3 and pageCount 20 that is "40,21".
                cursor = db.query(true,
                        "(select date as 'time' from note where " +
                            selection +
                            " union all " +
                            "select menses_start as 'time' from period" +
                            " where uid = " + SettingsUtils.getCurrentUid(context) + ")",
                        null, null, null, null, null, "time desc",
                        ((page - 1) * pageCount) + "," + (pageCount + 1));

                // Because the union is sorted newest first, dates.get(0) is the newest and the
                // last entry the oldest time on the page; both become inclusive bounds for the two
                // detail queries.
                ArrayList<Long> dates = new ArrayList<>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        long start = cursor.getLong(cursor.getColumnIndex("time"));
                        dates.add(start);
                    }
                    cursor.close();
                    cursor = null;
                }
                // An empty page skips all later work and returns an empty list.
                if (dates.size() > 0) {
                    long start = dates.get(0);
                    long end = dates.get(dates.size() - 1);

                    // Loads the current user's periods whose start falls inside this page's time
                    // bounds, newest first.
                    cursor = db.query("period",
                            new String[]{"menses_start", "uid", "temp1"},
                            "uid=" + SettingsUtils.getCurrentUid(context) + " and menses_start >= " + end + " and menses_start <= " + start,
                            null, null, null, "menses_start desc");

                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // Appending "" turns a null temp1 into the string "null", so
                            // startsWith and the JSON parse below never see null.
                            String extraJson = cursor.getString(cursor.getColumnIndex("temp1")) + "";
                            NoteCompat mirroredNote = null;
                            // A non-empty date_str in the period's JSON replaces menses_start as
                            // the placeholder note's date; if the JSON is bad or has no date_str
                            // the plain start time is used below.
                            if (extraJson.startsWith("{")) {
                                try {
                                    long date = -1;

                                    String tmp = new JSONObject(extraJson).optString("date_str", "");
                                    if (!tmp.equals("")) {
                                        date = DateUtils.calculator.parseDateMillis(tmp);
                                        // Placeholder notes carry -1L in the id position and empty
                                        // content; the note loop below removes a placeholder only
                                        // when getModifyTime() returns -1L for it.
                                        mirroredNote = new NoteCompat(-1L,
                                                cursor.getInt(cursor.getColumnIndex("uid")),
                                                date, 0, "", "", 0d, 0d, "", "", "");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (mirroredNote == null) { // 如果还未生成，那么就采用普通的
                                mirroredNote = new NoteCompat(-1L,
                                        cursor.getInt(cursor.getColumnIndex("uid")),
                                        cursor.getLong(cursor.getColumnIndex("menses_start")), 0,
                                        "", "", 0d, 0d, "", "", "");
                            }

                            // setCustomInput(true) marks each period placeholder before it joins
                            // the list.
                            mirroredNote.setCustomInput(true);
                            notes.add(mirroredNote);
                        }
                        cursor.close();
                        cursor = null;
                    }

                    // Loads full note rows for the page's time span using the same content filter
                    // as the union query.
                    cursor = db.query("note", null, selection + " and date >= " + end + " and date <= " + start,
                            null, null, null, "date desc");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // date_str in temp1, when present and parseable, overrides the date
                            // column; otherwise the stored date column is used.
                            String tmp = cursor.getString(cursor.getColumnIndex("temp1")) + "";
                            long date = -1;
                            if (tmp.startsWith("{")) {
                                try {
                                    tmp = new JSONObject(tmp).optString("date_str", "");
                                    if (!tmp.equals("")) {
                                        date = DateUtils.calculator.parseDateMillis(tmp);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (date == -1) {
                                date = cursor.getLong(cursor.getColumnIndex("date"));
                            }

                            // 同一天的经期记录由笔记替换
                            NoteCompat mirroredNote = null;
                            // Only the first placeholder with an exactly equal millisecond date is
                            // removed; a period on the same day but at another time stays beside
                            // the note.
                            for (NoteCompat note: notes) {
                                if (note.getDate() == date && note.getModifyTime() == -1L) {
                                    mirroredNote = note;
                                    break;
                                }
                            }
                            if (mirroredNote != null) {
                                notes.remove(mirroredNote);
                            }
                            // The NoteCompat is built from every column in the row, with the date
                            // chosen above rather than the raw column.
                            NoteCompat note = new NoteCompat(cursor.getInt(cursor.getColumnIndex("_id")),
                                    cursor.getInt(cursor.getColumnIndex("uid")),
                                    date,
                                    cursor.getInt(cursor.getColumnIndex("intimate")),
                                    cursor.getString(cursor.getColumnIndex("note")),
                                    cursor.getString(cursor.getColumnIndex("pill")),
                                    cursor.getDouble(cursor.getColumnIndex("temperature")),
                                    cursor.getDouble(cursor.getColumnIndex("weight")),
                                    cursor.getString(cursor.getColumnIndex("symptoms")),
                                    cursor.getString(cursor.getColumnIndex("moods")),
                                    cursor.getString(cursor.getColumnIndex("temp1")));
                            
                            notes.add(note);
                        }

                    }

                    // 根据日期降序排列
                    Collections.sort(notes, new Comparator<NoteCompat>() {

                        // Returns 1 when lhs is earlier, so later dates sort first; equal dates
                        // return 0, and Collections.sort is stable, so same-date entries keep
                        // their insertion order.
                        @Override
                        public int compare(NoteCompat lhs, NoteCompat rhs) {
                            if (lhs.getDate() < rhs.getDate()) {
                                return 1;
                            }
                            return lhs.getDate() > rhs.getDate() ? -1 : 0;
                        }

                    });

                    // 添加当前是第几次月经状态
                    ArrayList<PeriodCompat> periods = DateUtils.calculator.getPeriodsBetween(context,
                            notes.get(notes.size() - 1).getDate(), notes.get(0).getDate());
                    // Only notes whose type is below 3 are classified; others keep the type they
                    // were built with.
                    for (NoteCompat note : notes) {
                        if (note.getType() < 3) {
                            boolean found = false;
                            for (int i = 0; i < periods.size(); i++) {
                                long periodStart = periods.get(i).getMenses_start();
                                // A recorded period covers start through start plus |menses
                                // length| days, inclusive at both ends: a period starting on day 0
                                // with length 5 covers a note on day 5. The first covering period
                                // sets type 1.
                                long periodEnd = periods.get(i).getMenses_start() + Math.abs(periods.get(i).getMensesLengthSafe(true)) * 86400000L;
                                if (note.getDate() >= periodStart && note.getDate() <= periodEnd) {
                                    note.setType(1);
                                    found = true;
                                    break;
                                }
                            }

                            // 不在已记录的经期内时，按第一条经期和周期长度推算
                            if (!found && DateUtils.periods.size() > 0) {
                                // The projection counts whole cycles from the first entry of
                                // DateUtils.periods. Example: period_length 28, default menses
                                // length 5 (6 with the added day), note 60 days after cycleStart:
                                // cycleNumber 2, nextPeriodEnd is cycleStart plus 62 days, and 60
                                // is below that, so type 2.
                                long cycleStart = DateUtils.calculator.getDayStartMillis(DateUtils.periods.get(0).getMenses_start());
                                long cycleLength = DateUtils.periods.get(0).getPeriod_length() * 86400000L;
                                int defaultPeriodLength = DateUtils.calculator.getDefaultMensesLength(context) + 1;

                                // A zero cycle length skips the projection and avoids division by
                                // zero; notes less than one full cycle after cycleStart are never
                                // projected.
                                if (cycleLength > 0 && note.getDate() >= cycleStart + cycleLength) {
                                    long cycleNumber = (note.getDate() - cycleStart) / cycleLength;
                                    long nextPeriodEnd = cycleStart + (cycleNumber * cycleLength) + (defaultPeriodLength * 86400000L);
                                    if (note.getDate() < nextPeriodEnd) {
                                        note.setType(2);
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // A failure part way through returns the notes collected so far, which may be
                // unsorted or untyped.
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            // The list is the caller's to keep; this method holds no reference to it after
            // returning.
            return notes;
        }
    }

    /*---user---*/
    public synchronized UserCompat getUserById(Context context, int id) {
        // Returns the user row for the given uid, or null when none exists or reading fails. If
        // several rows share the uid, each overwrites the last, so the final row in cursor order
        // wins. getColumnIndexOrThrow makes a missing column an exception, which lands in the
        // catch and yields null.
        try {
            UserCompat user = null;

            SQLiteOpenHelper database = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                database = new LocalDbHelper(context);
                db = database.getReadableDatabase();
                cursor = db.query("user", null, "uid=" + id,
                        null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        user = new UserCompat(
                                cursor.getInt(cursor.getColumnIndexOrThrow("uid")),
                                cursor.getString(cursor.getColumnIndexOrThrow("username")),
                                cursor.getString(cursor.getColumnIndexOrThrow("password")),
                                cursor.getString(cursor.getColumnIndexOrThrow("email")),
                                cursor.getString(cursor.getColumnIndexOrThrow("question")),
                                cursor.getString(cursor.getColumnIndexOrThrow("answer")),
                                cursor.getString(cursor.getColumnIndexOrThrow("setting")),
                                cursor.getString(cursor.getColumnIndexOrThrow("temp1")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return user;
        } finally {
        }
    }


    /**
     * 数据库是否有任何经期记录或者笔记
     *
     * @return true 有任何经期记录或者笔记
     * <p>
     * false 没有任何经期记录和笔记
     */
    public synchronized boolean hasAnyRecords(Context context) {
        // Returns whether the period or note table has at least one row for any user. The note
        // table is read only when the period table is empty. flag starts true, so a database
        // failure reports true.
        try {
            boolean flag = true;
            SQLiteOpenHelper database = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                database = new LocalDbHelper(context);
                db = database.getReadableDatabase();
                cursor = db.query("period", new String[]{"_id"}, null, null,
                        null, null, null, null);
                if (cursor != null && cursor.getCount() == 0) {
                    cursor.close();
                    cursor = db.query("note", new String[]{"_id"}, null, null,
                            null, null, null, null);
                    if (cursor != null && cursor.getCount() == 0) {
                        flag = false;
                    } else {
                        flag = true;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } else {
                    flag = true;
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                // Both cursors are closed in their branches, so the finally block closes only the
                // database and helper.
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            return flag;
        } finally {
        }
    }

    /**
     * 最近day天内有内容的笔记数是否不少于count
     */
    public synchronized boolean hasNotesInDays(Context context, int day, int count) {
        // Counts notes whose note text is non-empty, across all users, dated from today minus day
        // days up to but not including today. Example: day 7 and count 3 need three such notes in
        // the seven days before today; notes dated today are outside the range. A failure returns
        // false.
        try {
            boolean flag = false;
            SQLiteOpenHelper database = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                database = new LocalDbHelper(context);
                db = database.getReadableDatabase();

                long today = DateUtils.calculator.getTodayMillis();

                cursor = db.query("note", new String[]{"_id"}, " note != '' and date >= "
                                + (today - day * 86400000L) + " and date  < " + today, null,
                        null, null, null);
                if (cursor != null) {
                    flag = cursor.getCount() >= count;
                    // On success the resources are closed here and db and database nulled, so the
                    // finally block does not close them a second time.
                    if (flag) {
                        cursor.close();
                        db.close();
                        db = null;
                        database.close();
                        database = null;
                        return flag;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            return flag;
        } finally {
        }
    }

    /**
     * Returns true when the period table holds any row for any user, false when it is empty or
     * unreadable.
     */
    public synchronized boolean hasPeriodRecords(Context context) {
        try {
            boolean flag = false;
            SQLiteOpenHelper database = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                database = new LocalDbHelper(context);
                db = database.getReadableDatabase();

                cursor = db.query("period", null, null, null, null, null, null, null);
                if (cursor != null) {
                    flag = cursor.getCount() > 0;
                }

                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            return flag;
        } finally {
        }
    }

    /**
     * Writes a full restore into the local tables within one transaction, then clears the pill
     * tables in a separate step. When deleteData is set and the keep-records setting is on,
     * existing period, user and note rows stay and restored rows are added beside them; otherwise
     * each table is emptied before its inserts. The input lists are cleared as they are consumed.
     * Returns false only if the local step fails.
     */
    public synchronized boolean replaceAllData(final Context context,
                                               ArrayList<PeriodCompat> periods,
                                               ArrayList<UserCompat> users,
                                               ArrayList<NoteCompat> notes, boolean deleteData) {
        try {
            SQLiteDatabase db = null;
            LocalDbHelper database = null;
            CloudDbHelper databasePill = null;
            boolean returnValue = true;
            try {
                boolean noteBackup = false;
                // The keep setting is consulted only when deleteData is true; with deleteData
                // false, noteBackup stays false and all three tables are always emptied first.
                if (deleteData) {
                    noteBackup = DateUtils.noteDao.isKeepNoteData(context);
                }
                database = new LocalDbHelper(context);
                db = database.getWritableDatabase();
                // Period, user and note writes share this transaction, so they commit together
                // only once setTransactionSuccessful is reached.
                db.beginTransaction();

                if (!noteBackup) {
                    db.delete("period", null, null);
                }

                // Each period stores its safe menses length and its JSON form in temp1, matching
                // the columns updatePeriod writes.
                for (PeriodCompat periodCompat : periods) {
                    ContentValues noteValues = new ContentValues();
                    noteValues.put("menses_start", periodCompat.getMenses_start());
                    noteValues.put("menses_length", periodCompat.getMensesLengthSafe(true));
                    noteValues.put("period_length", periodCompat.getPeriod_length());
                    noteValues.put("uid", periodCompat.getUid());
                    noteValues.put("pregnancy", periodCompat.isPregnancy() ? 1 : 0);
                    noteValues.put("temp1", periodCompat.toLocalJson());

                    db.insert("period", null, noteValues);
                    noteValues.clear();
                }
                // Clearing the input lists after their inserts empties the caller's lists as well,
                // since the same objects are passed in.
                periods.clear();

                if (!noteBackup) {
                    db.delete("user", null, null);
                }
                for (UserCompat user : users) {
                    ContentValues userValues = new ContentValues();
                    userValues.put("uid", user.getUid());
                    userValues.put("answer", user.getAnswer());
                    userValues.put("email", user.getEmail());
                    userValues.put("password", user.getPassword());
                    userValues.put("question", user.getQuestion());
                    userValues.put("setting", user.getSetting());
                    userValues.put("username", user.getUsername());
                    db.insert("user", null, userValues);

                    userValues.clear();
                }
                users.clear();

                if (!noteBackup) {
                    db.delete("note", null, null);
                }
                // Note rows carry every content column plus the note's JSON in temp1; the row id
                // is assigned by the database.
                for (NoteCompat noteCompat : notes) {
                    ContentValues noteValues = new ContentValues();
                    noteValues.put("uid", noteCompat.getUid());
                    noteValues.put("date", noteCompat.getDate());
                    noteValues.put("intimate", noteCompat.getIntimate());
                    noteValues.put("note", noteCompat.getNote());
                    noteValues.put("pill", noteCompat.getPill());
                    noteValues.put("temperature", noteCompat.getTemperature());
                    noteValues.put("weight", noteCompat.getWeight());
                    noteValues.put("symptoms", noteCompat.getSymptoms());
                    noteValues.put("moods", noteCompat.getMoods());
                    noteValues.put("temp1", noteCompat.toJsonString());

                    db.insert("note", null, noteValues);
                    noteValues.clear();
                }
                notes.clear();

                db.setTransactionSuccessful();
                db.endTransaction();
                // The local database and helper are closed and nulled before the pill step, so the
                // same db variable can hold the pill database and the outer finally will not close
                // the local one again.
                db.close();
                db = null;
                database.close();
                database = null;

                // 需要替换pill.db数据，出错时只记录，不影响返回值
                try {
                    // Pill and pill_record are emptied inside one transaction unless deleteData is
                    // set and the keep-pills setting is on. Both Exception and Error are caught
                    // here, so even an Error from the pill database leaves returnValue true.
                    boolean pillBackup = false;
                    if (deleteData) {
                        pillBackup = DateUtils.noteDao.isKeepPillData(context);
                    }
                    if (!pillBackup) {
                        databasePill = new CloudDbHelper(context);

                        db = databasePill.getWritableDatabase();
                        db.beginTransaction();

                        db.delete("pill", null, null);
                        db.delete("pill_record", null, null);

                        db.setTransactionSuccessful();
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    CrashReporter.getInstance().recordException2(context, e);
                } catch (Error e) {
                    CrashReporter.getInstance().recordException2(context, e);
                } finally {
                    // Closing and nulling here means the outer finally finds nothing left open
                    // after a normal run.
                    if (db != null) {
                        db.close();
                        db = null;
                    }
                    if (databasePill != null) {
                        databasePill.close();
                        databasePill = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }

                // The caller sees false only when the local period, user or note step fails.
                returnValue = false;

            } finally {
                if (db != null) {
                    db.close();
                    db = null;
                }
                if (database != null) {
                    database.close();
                }
                if (databasePill != null) {
                    databasePill.close();
                }
            }

            return returnValue;
        } finally {
        }
    }

    /**
     * Rewrites the note row whose _id equals note.getModifyTime(), the id addNote stores after
     * insert. updateTime is stamped before toJsonString so the saved JSON carries the new time.
     * Returns true when at least one row changed.
     */
    public synchronized boolean updateNote(final Context context, final NoteCompat note) {
        try {
            boolean flag;
            SQLiteDatabase db = null;
            LocalDbHelper database = null;
            int id = 0;
            try {
                database = new LocalDbHelper(context);
                db = database.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("uid", note.getUid());
                values.put("date", note.getDate());
                values.put("intimate", note.getIntimate());
                values.put("note", note.getNote());
                values.put("pill", note.getPill());
                values.put("temperature", note.getTemperature());
                values.put("weight", note.getWeight());
                values.put("symptoms", note.getSymptoms());
                values.put("moods", note.getMoods());

                note.updateTime = System.currentTimeMillis();
                values.put("temp1", note.toJsonString());
                // db.update returns the number of rows changed; zero means no row had that id, and
                // then none of the follow-up steps run.
                id = db.update("note", values, "_id = " + note.getModifyTime(),
                        null);
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            flag = id == 0 ? false : true;

            // After a successful write the note's date millis is refreshed, the period cache is
            // rebuilt only when the note has an ovulation test result, and change listeners are
            // told through markDataChanged.
            if (flag) {
                note.setDateMillis(note.getDate());
                if (note.getOvulationTest() != 0) {
                    PeriodCache.getInstance().update(context, true);
                }

                DateUtils.markDataChanged(context, true);
            }

            return flag;
        } finally {
        }
    }

    /**
     * Finds the current user's period by a window of 12 hours either side of
     * period.getStartDate(), the start held before any edit, so a changed menses_start still
     * matches its old row. Example: a stored start at midnight moved to the next day is still
     * found through the old start; afterwards startDate becomes the new start so the next update
     * or delete matches the moved row.
     */
    public synchronized boolean updatePeriod(final Context context, final PeriodCompat period) {
        try {
            boolean flag;
            SQLiteDatabase db = null;
            LocalDbHelper database = null;
            int id = 0;
            try {
                database = new LocalDbHelper(context);
                db = database.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("menses_start", period.getMenses_start());
                values.put("menses_length", period.getMensesLengthSafe(true));
                values.put("period_length", period.getPeriod_length());
                values.put("uid", period.getUid());
                values.put("pregnancy", (period.isPregnancy() ? 1 : 0));

                period.updateTime = System.currentTimeMillis();
                values.put("temp1", period.toLocalJson());
                // The bounds are exclusive: a row exactly 12 hours from getStartDate() is not
                // matched.
                String selection = "menses_start > " + (period.getStartDate() - 43200000L)
                        + " and menses_start < " + (period.getStartDate() + 43200000L) + " and uid = " + SettingsUtils
                        .getCurrentUid(context);
                id = db.update("period", values, selection, null);
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            flag = id == 0 ? false : true;

            if (flag) {
                period.setStartDate(period.getMenses_start());

                DateUtils.markDataChanged(context, true);
            }

            return flag;
        } finally {
        }
    }

    /**
     * Updates the user row for uid id with the caller's ContentValues and returns whether a row
     * changed. With backup2 set, the user is read first and its JSON, stamped with a fresh
     * updateTime, is put into values as temp1, which changes the caller's ContentValues. If no
     * user has that uid and backup2 is set, the null user raises an exception handled by the
     * catch, and false is returned.
     */
    public synchronized boolean updateUser(Context context, ContentValues values, int id, boolean backup2) {
        try {
            boolean flag;
            SQLiteDatabase db = null;
            LocalDbHelper database = null;
            int index = 0;
            try {
                // getUserById opens and closes its own connection before this method opens the
                // writable one, so the two never overlap.
                UserCompat user = getUserById(context, id);

                database = new LocalDbHelper(context);
                db = database.getWritableDatabase();

                if (backup2) {
                    user.updateTime = System.currentTimeMillis();
                    values.put("temp1", user.toJsonString());
                }
                index = db.update("user", values, "uid=" + id, null);
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            flag = index == 0 ? false : true;

            if (flag) {
                // 通知数据更改
                DateUtils.markDataChanged(context, true);
            }

            return flag;
        } finally {
        }
    }

    /**
     * 更新user中的设置信息
     */
    public synchronized void updateUserSetting(Context context, String value, String dbPath, boolean update) {
        // Writes value into the setting column of the current user's row, either in the database
        // file at dbPath or, for "", in the app's own database. A failure on a dbPath file is
        // retried once against the app's database when update is true, and otherwise only printed.
        // Failures on the app's own database go to the usual handlers.
        try {
            SQLiteDatabase db = null;
            LocalDbHelper database = null;
            try {
                if (!dbPath.equals("")) {
                    db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                } else {
                    database = new LocalDbHelper(context);
                    db = database.getWritableDatabase();
                }

                ContentValues values = new ContentValues();
                values.put("setting", value);
                db.update("user", values, "uid=" + SettingsUtils.getCurrentUid(context), null);
            } catch (Exception e) {
                e.printStackTrace();
                if (dbPath.equals("")) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).handleDatabaseException(e);
                    } else {
                        CrashReporter.getInstance().recordException2(context, e);
                    }
                } else if (update) {
                    updateUserSetting(context, value, "", true);
                }
            } finally {

                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        } finally {
        }
    }

    /**
     * Inserts the note and returns whether the insert got a row id. The creation date and
     * updateTime are set on the object before its JSON is built, so both land in temp1. Cloud sync
     * runs only after a successful insert.
     */
    public synchronized boolean addNote(final Context context, NoteCompat note) {
        try {
            boolean flag;
            SQLiteDatabase db = null;
            long id = -1;
            LocalDbHelper database = null;
            try {
                note.setCreatDate(System.currentTimeMillis());
                database = new LocalDbHelper(context);
                db = database.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("uid", note.getUid());
                values.put("date", note.getDate());
                values.put("intimate", note.getIntimate());
                values.put("note", note.getNote());
                values.put("pill", note.getPill());
                values.put("temperature", note.getTemperature());
                values.put("weight", note.getWeight());
                values.put("symptoms", note.getSymptoms());
                values.put("moods", note.getMoods());

                note.updateTime = System.currentTimeMillis();
                values.put("temp1", note.toJsonString());

                // SQLiteDatabase.insert returns -1 when the row is not written, so a rejected row
                // leaves id at -1 and the method returns false.
                id = db.insert("note", null, values);
                if (id != -1) {
                    CloudNoteSync.syncNote(context, note);
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            flag = id == -1 ? false : true;

            if (flag) {
                // 更新数据库_id到对象中
                note.setModifyTime(id);
                note.setDateMillis(note.getDate());
                if (note.getOvulationTest() != 0) {
                    PeriodCache.getInstance().update(context, true);
                }

                DateUtils.markDataChanged(context, true);
            }

            return flag;
        } finally {
        }
    }

    /**
     * Inserts the period and returns whether a row id came back. startDate is aligned to
     * menses_start before the insert, so the 12-hour window in updatePeriod and the one-day window
     * in deletePeriod later match this row. Cloud sync follows a successful insert.
     */
    public synchronized boolean addPeriod(final Context context, PeriodCompat period) {
        try {
            boolean flag;
            SQLiteDatabase db = null;
            long id = -1;
            LocalDbHelper database = null;
            try {
                period.setCreateDate(System.currentTimeMillis());
                database = new LocalDbHelper(context);
                db = database.getWritableDatabase();

                ContentValues values = new ContentValues();
                period.setStartDate(period.getMenses_start());
                values.put("menses_start", period.getMenses_start());
                values.put("menses_length", period.getMenses_length());
                values.put("period_length", period.getPeriod_length());
                values.put("uid", period.getUid());
                values.put("pregnancy", (period.isPregnancy() ? 1 : 0));

                period.updateTime = System.currentTimeMillis();
                values.put("temp1", period.toLocalJson());
                
                id = db.insert("period", null, values);
                if (id != -1) {
                    CloudPeriodSync.syncPeriod(context, period);
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            flag = id == -1 ? false : true;

            if (flag) {
                period.setStartDate(period.getMenses_start());

                DateUtils.markDataChanged(context, true);
            }

            return flag;
        } finally {
        }
    }

    /**
     * Inserts a user row including its JSON form in temp1, and returns whether insert produced a
     * row id. Unlike the note and period inserts, no cloud sync runs here.
     */
    public synchronized boolean addUser(Context context, UserCompat user) {
        try {
            boolean flag;
            SQLiteDatabase db = null;
            long id = -1;
            LocalDbHelper database = null;
            try {
                database = new LocalDbHelper(context);
                db = database.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("answer", user.getAnswer());
                values.put("email", user.getEmail());
                values.put("password", user.getPassword());
                values.put("question", user.getQuestion());
                values.put("username", user.getUsername());
                values.put("uid", user.getUid());
                values.put("setting", user.getSetting());

                values.put("temp1", user.toJsonString());
                id = db.insert("user", null, values);
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            flag = id == -1 ? false : true;

            if (flag) {
                DateUtils.markDataChanged(context, true);
            }

            return flag;
        } finally {
        }
    }

    /**
     * 修复经期天数超过周期天数的记录，开始日期不在合理范围内的经期另行处理
     */
    public void repairPeriodLengths(Context context, ArrayList<PeriodCompat> periods) {
        // Resets any period whose |menses length| exceeds its period length to the default menses
        // length and saves it. Periods whose start lies outside the two fixed millisecond bounds
        // are collected and handed to relocatePeriod after the loop. Example: menses length 35
        // with period length 28 is reset. This method takes no lock itself, but updatePeriod does.
        ArrayList<PeriodCompat> invalid = new ArrayList<PeriodCompat>();
        for (int i = 0; i < periods.size(); i++) {
            PeriodCompat period = periods.get(i);

            long menses_start = period.getMenses_start();
            if (menses_start >= 315550800000L
                    && menses_start <= 2524626000000L) {
                if (Math.abs(period.getMensesLengthSafe(true)) > period.getPeriod_length()) {
                    period.setMenses_length(DateUtils.calculator.getDefaultMensesLength(context));
                    updatePeriod(context, period);
                }
            } else {
                invalid.add(period);
            }
        }
        for (PeriodCompat period : invalid) {
            DateUtils.calculator.relocatePeriod(context, this, period);
        }
    }


    /**
     * Opens the app database readable and then writable, closing each, and returns false only when
     * opening fails for a reason other than a lock. A "database is locked" message counts as
     * accessible.
     */
    public synchronized boolean isDatabaseAccessible(Context context) {
        try {
            SQLiteOpenHelper database = null;
            SQLiteDatabase db = null;
            try {
                database = new LocalDbHelper(context);

                db = database.getReadableDatabase();
                if (db != null) {
                    db.close();
                    db = null;
                }

                db = database.getWritableDatabase();
                if (db != null) {
                    db.close();
                    db = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Appending "" turns a null message into "null", so the contains test never meets
                // null.
                String msg = e.getMessage() + "";
                // 考虑到db被锁的机率，并且这里也只是检测数据库是否可以打开，所以catch住
                if (!msg.contains("database is locked")) {
                    CrashReporter.getInstance().recordException2(context, e);
                    return false;
                }
            } finally {
                if (db != null) {
                    db.close();
                }

                if (database != null) {
                    database.close();
                }
            }

            return true;
        } finally {
        }
    }

    /**
     * Keeps one user row with uid 0 and deletes every other row with that uid by _id. The row kept
     * is the last in cursor order, and the query gives no ORDER BY. Nothing is deleted when at
     * most one such row exists; the ids are gathered in a read-only pass and deleted later in one
     * write transaction.
     */
    public synchronized void removeExtraUsers(Context context) {
        try {
            // 获取要被删除的用户
            ArrayList<Integer> removeUsers = new ArrayList<Integer>();
            SQLiteOpenHelper database = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                database = new LocalDbHelper(context);
                db = database.getReadableDatabase();
                cursor = db.query("user", null, "uid=0",
                        null, null, null, null);
                if (cursor != null && cursor.getCount() > 1) {
                    while (cursor.moveToNext()) {
                        // isLast is true only for the final row, so every row except that one is
                        // queued for deletion.
                        if (!cursor.isLast()) {
                            removeUsers.add(cursor.getInt(cursor
                                    .getColumnIndexOrThrow("_id")));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            SQLiteDatabase dbWrite = null;
            LocalDbHelper databaseWrite = null;
            try {
                databaseWrite = new LocalDbHelper(context);
                dbWrite = databaseWrite.getWritableDatabase();
                // With an empty id list the transaction still opens and commits, touching nothing.
                dbWrite.beginTransaction();
                for (int id : removeUsers) {
                    String whereClause = "_id=" + id;
                    dbWrite.delete("user", whereClause, null);
                }
                dbWrite.setTransactionSuccessful();
                dbWrite.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (dbWrite != null) {
                    dbWrite.close();
                }
                if (databaseWrite != null) {
                    databaseWrite.close();
                }
            }
        } finally {
        }
    }

    /**
     * 判断是否存在同一天的经期
     *
     * @return true 存在附近的经期
     * <p>
     * false 不存在附近的经期
     */
    public synchronized boolean hasPeriodNear(Context context, PeriodCompat period) {
        // Reports whether the current user already has a period within 12 hours either side of
        // this one and on the same formatted calendar day. A matching row counts unless the
        // updateTime in its temp1 JSON is negative; a missing or empty temp1 counts as time 0 and
        // so matches. The other query methods here skip rows with a negative updateTime too.
        // Example: a stored start 3 hours earlier on the same day returns true.
        try {
            boolean flag = false;
            SQLiteOpenHelper database = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                database = new LocalDbHelper(context);
                db = database.getReadableDatabase();

                String selection = "menses_start > " + (period.getMenses_start() - 43200000L) + " and "
                        + "menses_start <  " + (period.getMenses_start() + 43200000L) + " and uid=" + SettingsUtils.getCurrentUid(context);
                cursor = db.query("period", null, selection, null,
                        null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // The time window alone could span midnight, so formatDateKey is compared
                        // to require the same day key as well.
                        String day = DateUtils.calculator.formatDateKey(cursor.getLong(
                                cursor.getColumnIndex("menses_start")));
                        String day2 = DateUtils.calculator.formatDateKey(period.getMenses_start());
                        if (day.equals(day2)) {
                            long time = 0;
                            String temp1 = cursor.getString(cursor.getColumnIndex("temp1"));
                            if (!TextUtils.isEmpty(temp1)) {
                                // Malformed JSON throws here, the catch handles it, and the method
                                // returns whatever flag held, normally false.
                                JSONObject temp = new JSONObject(temp1);
                                time = temp.optLong("updateTime", 0);
                            }

                            if (time >= 0) {
                                flag = true;
                                break;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            return flag;
        } finally {
        }
    }

    /*---delete---*/

    /**
     * 删除用户数据
     */
    public synchronized boolean deleteUserData(Context context, int uid) {
        // Deletes the user's notes, periods and user row for uid in one transaction and returns
        // true when it commits. Cloud deletion runs inside the transaction before the user row is
        // removed, using the user read beforehand, which may be null if no such row exists.
        try {
            boolean flag;
            SQLiteDatabase db = null;
            LocalDbHelper database = null;
            try {
                UserCompat user = getUserById(context, uid);

                database = new LocalDbHelper(context);
                db = database.getWritableDatabase();
                db.beginTransaction();
                db.delete("note", "uid=" + uid, null);
                db.delete("period", "uid=" + uid, null);

                CloudUserSync.deleteUser(context, user);
                db.delete("user", "uid=" + uid, null);
                db.setTransactionSuccessful();
                db.endTransaction();
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
                flag = false;
            } finally {
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            if (flag) {
                DateUtils.markDataChanged(context, true);
            }

            return flag;
        } finally {
        }
    }

    /**
     * 删除主数据库
     */
    public synchronized boolean deleteMainDatabase(Context context) {
        // Deletes the PC.db file through Context.deleteDatabase, which returns false when there
        // was nothing to delete.
        return context.deleteDatabase("PC.db");
    }

    /**
     * Deletes the note row whose _id equals note.getModifyTime(). A note with no water update time
     * and no sync id is also deleted in the cloud and its id reset to -1L. Any other note is
     * replaced by a blank row with the same uid and date. On success a background thread rebuilds
     * pill state, so this method returns before that work finishes.
     */
    public synchronized boolean deleteNote(final Context context, final NoteCompat note) {
        try {
            boolean flag;
            SQLiteDatabase db = null;
            LocalDbHelper database = null;
            int count = 0;
            try {
                database = new LocalDbHelper(context);
                db = database.getWritableDatabase();

                count = db.delete("note", "_id = " + note.getModifyTime(), null);
                
                // A zero count means no row had this id; then neither the cloud call, the
                // replacement row nor the background thread runs.
                if (count > 0) {
                    if (note.waterUpdateTime == 0 && TextUtils.isEmpty(note.getSyncId())) {
                        CloudNoteSync.deleteNote(context, note);
                        note.setModifyTime(-1L);
                    } else {
                        // 保留一条只带时间信息的空记录
                        NoteCompat newInstance = new NoteCompat();
                        // The replacement keeps the original creation date and gets fresh water
                        // and update times, so its temp1 JSON is newer than the deleted note's.
                        newInstance.setCreatDate(note.getCreatDate());
                        newInstance.waterUpdateTime = System.currentTimeMillis();
                        newInstance.updateTime = System.currentTimeMillis();

                        ContentValues values = new ContentValues();
                        values.put("uid", note.getUid());
                        values.put("date", note.getDate());
                        values.put("temp1", newInstance.toJsonString());

                        db.insert("note", null, values);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            flag = count == 0 ? false : true;

            if (flag) {
                // 在后台重新整理该笔记关联的服药记录
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Pill records are rebuilt only when the deleted note held pill take
                        // actions; the cache refresh and change notice below run either way.
                        if (note.getPillTakeActions().size() > 0) {
                            DateUtils.pillDao.deleteByDate(context, note.getDate());
                            ArrayList<Pill> pills = DateUtils.pillDao.getPills(context,
                                    SettingsUtils.getCurrentUid(context));
                            ArrayList<PillTakeAction> actions = note.getPillTakeActions();
                            PillRecordCache recordCache = new PillRecordCache();
                            for (PillTakeAction action : actions) {
                                long pillId = action.pillId;
                                // A pillId of 0 is skipped. For any other id, the cached record is
                                // dropped and, if the pill dao still holds records for that pill,
                                // the first one is saved back for the matching pill.
                                if (pillId != 0L) {
                                    recordCache.deleteRecord(context, pillId);
                                    ArrayList<PillRecord> records = DateUtils.pillDao.getPillRecords(context,
                                            action.pillId, false);
                                    if (records != null && records.size() > 0) {
                                        for (Pill pill : pills) {
                                            if (pill.getId() == action.pillId) {
                                                // Pills of any type other than 11 save the first
                                                // record directly. For type 11 the take time of the
                                                // first record whose state for the pill is 2 is used
                                                // as the insert time; with no such record the first
                                                // record is saved plainly.
                                                if (pill.getPillType() != 11) {
                                                    recordCache.saveRecord(context, records.get(0), pill);
                                                    break;
                                                }
                                                long takenDate = -1L;
                                                for (PillRecord record : records) {
                                                    if (record.getStateForPill(pill) == 2) {
                                                        takenDate = record.getTakeTime();
                                                        break;
                                                    }
                                                }
                                                if (takenDate != -1L) {
                                                    recordCache.saveRecordWithInsertTime(context, records.get(0), pill, takenDate);
                                                    break;
                                                }
                                                recordCache.saveRecord(context, records.get(0), pill);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        PillCache.getInstance().refresh(context, true);
                        DateUtils.markDataChanged(context, true);
                    }
                }).start();
            }

            return flag;
        } finally {
        }
    }

    /**
     * Deletes the current user's period rows whose start is strictly within one day either side of
     * period.getStartDate(). Example: a row exactly 24 hours away stays, one 23 hours away is
     * deleted. The window is wider than the 12 hours updatePeriod uses, and more than one row can
     * go; true means at least one was deleted. Cloud deletion follows any deletion.
     */
    public synchronized boolean deletePeriod(Context context, PeriodCompat period) {
        try {
            boolean flag;
            SQLiteDatabase db = null;
            LocalDbHelper database = null;
            int count = 0;
            try {
                long startDate = period.getStartDate();
                database = new LocalDbHelper(context);
                db = database.getWritableDatabase();
                count = db.delete("period",
                        "menses_start > " + (startDate - 86400000L)
                                + " and menses_start < "
                                + (startDate + 86400000L) + " and "
                                + "uid = " + SettingsUtils.getCurrentUid(context), null);
                if (count > 0) {
                    CloudPeriodSync.deletePeriod(context, period);
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            flag = count == 0 ? false : true;

            if (flag) {
                DateUtils.markDataChanged(context, true);
            }

            return flag;
        } finally {
        }
    }

    /**
     * Deletes the PC_PILL.db file; false when it was not there to delete.
     */
    public synchronized boolean deletePillDatabase(Context context) {
        return context.deleteDatabase("PC_PILL.db");
    }

    /*---query---*/
    public synchronized ArrayList<NoteCompat> getNotesWhere(final Context context, String where) {
        // Returns notes matching a raw where clause, newest first; a null clause selects every
        // note for every user. Rows whose parsed updateTime is negative are left out.
        try {
            ArrayList<NoteCompat> notes = new ArrayList<NoteCompat>();

            SQLiteOpenHelper database = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                database = new LocalDbHelper(context);
                db = database.getReadableDatabase();
                cursor = db.query("note", null, where, null, null, null,
                        "date desc");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        NoteCompat note = new NoteCompat(
                                cursor.getInt(cursor.getColumnIndex("_id")),
                                cursor.getInt(cursor.getColumnIndex("uid")),
                                cursor.getLong(cursor.getColumnIndex("date")),
                                cursor.getInt(cursor.getColumnIndex("intimate")),
                                cursor.getString(cursor.getColumnIndex("note")),
                                cursor.getString(cursor.getColumnIndex("pill")),
                                cursor.getDouble(cursor.getColumnIndex("temperature")),
                                cursor.getDouble(cursor.getColumnIndex("weight")),
                                cursor.getString(cursor.getColumnIndex("symptoms")),
                                cursor.getString(cursor.getColumnIndex("moods")),
                                cursor.getString(cursor.getColumnIndex("temp1")));

                        if (note.updateTime >= 0) {
                            notes.add(note);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            return notes;
        } finally {
        }
    }

    /**
     * Builds raw SQL in which columns is the WHERE condition and query is text appended after the
     * ORDER BY. Example: columns "uid=1" and query " limit 10" give "SELECT * FROM note WHERE
     * uid=1 ORDER BY date desc  limit 10". A non-empty dbPath reads that file; the app's database
     * is opened writable. Rows with a negative updateTime are dropped.
     */
    public synchronized ArrayList<NoteCompat> queryNotes(final Context context, String columns,
                                                         String query, String dbPath, boolean createNew) {
        try {
            ArrayList<NoteCompat> notes = new ArrayList<NoteCompat>();

            SQLiteOpenHelper database = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                if (!dbPath.equals("")) {
                    db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                } else {
                    database = new LocalDbHelper(context);
                    db = database.getWritableDatabase();
                }
                String sql = "SELECT * FROM note";
                if (columns != null && !columns.equals("")) {
                    sql += " WHERE " + columns;
                }
                sql += " ORDER BY date desc ";
                String suffix = "" + query;
                if (!(suffix).equals("")) {
                    sql += suffix;
                }
                cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        NoteCompat note = new NoteCompat(
                                cursor.getInt(cursor.getColumnIndex("_id")),
                                cursor.getInt(cursor.getColumnIndex("uid")),
                                cursor.getLong(cursor.getColumnIndex("date")),
                                cursor.getInt(cursor.getColumnIndex("intimate")),
                                cursor.getString(cursor.getColumnIndex("note")),
                                cursor.getString(cursor.getColumnIndex("pill")),
                                cursor.getDouble(cursor.getColumnIndex("temperature")),
                                cursor.getDouble(cursor.getColumnIndex("weight")),
                                cursor.getString(cursor.getColumnIndex("symptoms")),
                                cursor.getString(cursor.getColumnIndex("moods")),
                                cursor.getString(cursor.getColumnIndex("temp1")));

                        if (note.updateTime >= 0) {
                            notes.add(note);
                        }
                    }
                }

            } catch (Exception e) {
                // The log label is only text for the crash log; the failure then follows the
                // dbPath rules below.
                CrashReportManager.getInstance().writeLog(context, "getAllNoteByPage:" + e.getMessage());
                e.printStackTrace();
                if (dbPath.equals("")) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).handleDatabaseException(e);
                    } else {
                        CrashReporter.getInstance().recordException2(context, e);
                    }
                } else if (createNew) {
                    notes.clear();
                    notes.addAll(queryNotes(context, columns, query, "", true));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            return notes;
        } finally {
        }
    }

    /**
     * Returns every note of every user, newest first, with the note text left empty; rows with a
     * negative updateTime are skipped.
     */
    public synchronized ArrayList<NoteCompat> getAllNotes(final Context context) {
        try {
            ArrayList<NoteCompat> notes = new ArrayList<NoteCompat>();

            SQLiteOpenHelper database = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                database = new LocalDbHelper(context);
                db = database.getReadableDatabase();
                cursor = db.query("note", null, null, null, null, null,
                        "date desc");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        NoteCompat note = new NoteCompat(
                                cursor.getInt(cursor.getColumnIndex("_id")),
                                cursor.getInt(cursor.getColumnIndex("uid")),
                                cursor.getLong(cursor.getColumnIndex("date")),
                                cursor.getInt(cursor.getColumnIndex("intimate")),
                                // 不读取笔记内容
                                "",
                                cursor.getString(cursor.getColumnIndex("pill")),
                                cursor.getDouble(cursor.getColumnIndex("temperature")),
                                cursor.getDouble(cursor.getColumnIndex("weight")),
                                cursor.getString(cursor.getColumnIndex("symptoms")),
                                cursor.getString(cursor.getColumnIndex("moods")),
                                cursor.getString(cursor.getColumnIndex("temp1")));

                        if (note.updateTime >= 0) {
                            notes.add(note);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            return notes;
        } finally {
        }
    }

    /*---period---*/

    public synchronized ArrayList<PeriodCompat> queryPeriods(final Context context, String whereClause, String dbPath, boolean createNew) {
        // Returns period rows matching whereClause, newest start first, from the app's database or
        // the file at dbPath. Rows whose parsed updateTime is negative are dropped. A failed
        // dbPath read is retried once against the app's database when createNew is set; otherwise
        // the result is empty.
        ArrayList<PeriodCompat> periods = new ArrayList<PeriodCompat>();

        SQLiteDatabase db = null;
        LocalDbHelper localDbHelper = null;
        Cursor cursor = null;
        try {
            if (dbPath.equals("")) {
                localDbHelper = new LocalDbHelper(context);
                db = localDbHelper.getReadableDatabase();
            } else {
                db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            }
            cursor = db.query("period", null, whereClause, null, null,
                    null, "menses_start desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    PeriodCompat period = new PeriodCompat(
                            cursor.getLong(cursor.getColumnIndex("menses_start")),
                            cursor.getInt(cursor.getColumnIndex("menses_length")),
                            cursor.getInt(cursor.getColumnIndex("period_length")),
                            cursor.getInt(cursor.getColumnIndex("uid")),
                            cursor.getInt(cursor.getColumnIndex("pregnancy")) == 1,
                            cursor.getString(cursor.getColumnIndex("temp1")));
                    if (period.updateTime >= 0) {
                        periods.add(period);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            CrashReportManager.getInstance().writeLog(context, "getAllPeriods:" + e.getMessage());

            if (dbPath.equals("")) {
                if (context instanceof  BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } else if (createNew) {
                periods.clear();
                periods.addAll(queryPeriods(context, whereClause, "", true));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
            if (localDbHelper != null) {
                localDbHelper.close();
            }
        }

        return periods;
    }

    /**
     * Restricts queryPeriods to the current user's uid, with the same dbPath and retry rules.
     */
    public synchronized ArrayList<PeriodCompat> getPeriodsForUser(Context context, String dbPath, boolean createNew) {
        String whereClause = "uid = " + SettingsUtils.getCurrentUid(context);

        return queryPeriods(context, whereClause, dbPath, createNew);
    }

    /*---user---*/
    public synchronized ArrayList<UserCompat> queryUsers(final Context context, String dbPath, boolean createNew) {
        // Returns every user row ordered by uid ascending, from the app's database, opened
        // writable, or the file at dbPath. A failed dbPath read is retried once against the app's
        // database when createNew is set.
        ArrayList<UserCompat> users = new ArrayList<UserCompat>();

        SQLiteDatabase db = null;
        LocalDbHelper localDbHelper = null;
        Cursor cursor = null;
        try {
            if (dbPath.equals("")) {
                localDbHelper = new LocalDbHelper(context);
                db = localDbHelper.getWritableDatabase();
            } else {
                db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            }

            cursor = db.query("user", null, null, null, null, null,
                    "uid asc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    UserCompat user = new UserCompat(
                            cursor.getInt(cursor.getColumnIndexOrThrow("uid")),
                            cursor.getString(cursor.getColumnIndexOrThrow("username")),
                            cursor.getString(cursor.getColumnIndexOrThrow("password")),
                            cursor.getString(cursor.getColumnIndexOrThrow("email")),
                            cursor.getString(cursor.getColumnIndexOrThrow("question")),
                            cursor.getString(cursor.getColumnIndexOrThrow("answer")),
                            cursor.getString(cursor.getColumnIndexOrThrow("setting")),
                            cursor.getString(cursor.getColumnIndexOrThrow("temp1")));

                    users.add(user);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (dbPath.equals("")) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } else if (createNew) {
                users.clear();
                users.addAll(queryUsers(context, "", true));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
            if (localDbHelper != null) {
                localDbHelper.close();
            }
        }

        return users;
    }

    /**
     * note和period中最早和最晚的月经期和note日期
     */
    public synchronized long[] getDateRange(Context context) {
        // Returns {earliest, latest} across period starts and note dates for all users, or {0, 0}
        // when both tables are empty. The code treats 0 as no value when merging. Example: periods
        // spanning A to B and an earliest note C before A give {C, B}.
        try {
            long[] days = {0, 0};

            SQLiteOpenHelper database = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                database = new LocalDbHelper(context);
                db = database.getWritableDatabase();
                // The two aggregate reads run inside one transaction, which is committed; they
                // write nothing.
                db.beginTransaction();
                cursor = db.query("period", new String[]{
                                "min(menses_start)",
                                "max(menses_start)"}, null,
                        null, null, null, null);
                // An aggregate query returns a single row even on an empty table, so the loop body
                // runs once per table.
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        days[0] = cursor.getLong(0);
                        days[1] = cursor.getLong(1);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                cursor = db.query("note", new String[]{
                                "min(date)",
                                "max(date)"}, null, null,
                        null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        long min = cursor.getLong(0);
                        long max = cursor.getLong(1);

                        // A note minimum replaces the period minimum only when it is non-zero and
                        // earlier; if no period minimum exists, the note minimum is taken as it
                        // is.
                        if (days[0] != 0) {
                            if (min != 0 && min < days[0]) {
                                days[0] = min;
                            }
                        } else {
                            days[0] = min;
                        }
                        // A later note maximum replaces the period maximum, and with no period
                        // maximum the note maximum is taken as it is.
                        if (days[1] != 0) {
                            if (max > days[1]) {
                                days[1] = max;
                            }
                        } else {
                            days[1] = max;
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {

                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            return days;
        } finally {
        }
    }

    /**
     * Looks up the note for day under the current user through getNoteOnDate.
     */
    public synchronized NoteCompat getNoteAt(Context context, long day) {
        NoteCompat note = getNoteOnDate(context, day, SettingsUtils.getCurrentUid(context));

        return note;
    }

    /**
     * Searches the user's notes strictly within one day either side of day, oldest first. A note
     * exactly at day is returned at once; otherwise the earliest note at or after day whose
     * date_str is not set is returned. Example: notes at day minus 3h, plus 2h and plus 5h give
     * the plus 2h note. Returns null when only earlier notes exist or on failure.
     */
    public synchronized NoteCompat getNoteOnDate(Context context, long day, int uid) {
        SQLiteDatabase db = null;
        LocalDbHelper localDbHelper = null;
        NoteCompat foundNote = null;
        Cursor cursor = null;
        try {
            localDbHelper = new LocalDbHelper(context);
            db = localDbHelper.getReadableDatabase();

            String selection = "date > " + (day - 86400000L)
                    + " and date < " + (day + 86400000L) + "  and uid = " + uid;
            cursor = db.query("note", null, selection,
                    null, null, null, "date asc");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    NoteCompat note = new NoteCompat(
                            cursor.getInt(cursor.getColumnIndex("_id")),
                            cursor.getInt(cursor.getColumnIndex("uid")),
                            cursor.getLong(cursor.getColumnIndex("date")),
                            cursor.getInt(cursor.getColumnIndex("intimate")),
                            cursor.getString(cursor.getColumnIndex("note")),
                            cursor.getString(cursor.getColumnIndex("pill")),
                            cursor.getDouble(cursor.getColumnIndex("temperature")),
                            cursor.getDouble(cursor.getColumnIndex("weight")),
                            cursor.getString(cursor.getColumnIndex("symptoms")),
                            cursor.getString(cursor.getColumnIndex("moods")),
                            cursor.getString(cursor.getColumnIndex("temp1")));

                    if (day == note.getDate()) {
                        foundNote = note;
                        break;
                    } else {
                        // 否则取不早于day的最早一条
                        if (note.getDate() - day >= 0
                                && !note.isDateStrSet()
                                && (foundNote == null || foundNote.getDate() >= note
                                .getDate())) {
                            foundNote = note;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().recordException2(context, e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }

            if (localDbHelper != null) {
                localDbHelper.close();
            }
        }
        return foundNote;
    }

    /**
     * 获取指定的日期范围的note，每天只选择离当天0点时间最近的笔记
     */
    public synchronized LinkedHashMap<String, NoteCompat> getNotesByDayRange(Context context, long start, long end) {
        // Keys are formatDateKey strings in ascending day order, because rows come in date order
        // and LinkedHashMap keeps insertion order. The range is inclusive of start and end.
        // Example: notes at 00:30 and 08:00 on one day keep the 00:30 note; on a tie the first
        // stored note stays, since only a strictly closer note replaces it.
        try {
            LinkedHashMap<String, NoteCompat> notesMap = new LinkedHashMap<String, NoteCompat>();

            SQLiteOpenHelper database = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                database = new LocalDbHelper(context);

                db = database.getReadableDatabase();
                cursor = db.query("note", null, "uid=" + SettingsUtils.getCurrentUid(context) + " and date between " + start + " and " + end,
                        null, null, null, "date asc");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        NoteCompat note = new NoteCompat(
                                cursor.getInt(cursor.getColumnIndex("_id")),
                                cursor.getInt(cursor.getColumnIndex("uid")),
                                cursor.getLong(cursor.getColumnIndex("date")),
                                cursor.getInt(cursor.getColumnIndex("intimate")),
                                cursor.getString(cursor.getColumnIndex("note")),
                                cursor.getString(cursor.getColumnIndex("pill")),
                                cursor.getDouble(cursor.getColumnIndex("temperature")),
                                cursor.getDouble(cursor.getColumnIndex("weight")),
                                cursor.getString(cursor.getColumnIndex("symptoms")),
                                cursor.getString(cursor.getColumnIndex("moods")),
                                cursor.getString(cursor.getColumnIndex("temp1")));

                        String dayStr = DateUtils.calculator.formatDateKey(note.getDate());
                        // 获取当天的零点
                        long day = DateUtils.calculator.parseDateMillis(dayStr);

                        if (!notesMap.containsKey(dayStr)) {
                            notesMap.put(dayStr, note);
                        } else {
                            // 找到当天零点时间最接近的那个
                            if (Math.abs(note.getDate() - day) < Math
                                    .abs(notesMap.get(dayStr).getDate() - day)) {
                                notesMap.put(dayStr, note);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            return notesMap;
        } finally {
        }

    }

    /**
     * 获取note的总数
     */
    public synchronized long getNoteCount(Context context) {
        // Counts every note row of every user by reading the whole table; zero on failure.
        try {
            long length = 0;
            SQLiteOpenHelper database = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                database = new LocalDbHelper(context);

                db = database.getReadableDatabase();
                cursor = db.query("note", null, null,
                        null, null, null, "date desc");
                if (cursor != null) {
                    length = cursor.getCount();
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            return length;
        } finally {
        }

    }

    /**
     * 统计笔记
     */
    public synchronized ArrayList<Integer> getPeriodStats(Context context, boolean auto) {
        // Returns {periodCount, intimateCount} for the current user's notes in the chosen stats
        // range. Counting starts at the first note whose temp1 organsm is 1 or 2; notes before it
        // are ignored even if intimate. Example: rows (intimate, organsm 0), (organsm 1),
        // (intimate, organsm 2) give {1, 2}.
        try {
            ArrayList<Integer> result = new ArrayList<Integer>();
            // Stats range type 0 leaves day at 0 and reads all notes up to now; types 1 to 4
            // select 30, 90, 180 or 360 days back.
            int type = DateUtils.getStatsRangeType(context);
            int day = 0;
            switch (type) {
                case 1:
                    day = 30;
                    break;
                case 2:
                    day = 90;
                    break;
                case 3:
                    day = 180;
                    break;
                case 4:
                    day = 360;
                    break;
            }
            int periodCount = 0;
            int intimateCount = 0;

            SQLiteOpenHelper database = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                database = new LocalDbHelper(context);
                db = database.getReadableDatabase();
                if (type != 0) {
                    cursor = db.query("note",
                            new String[]{"date", "intimate", "temp1"},
                            "uid = " + SettingsUtils.getCurrentUid(context) + " and date <= " +
                                    System.currentTimeMillis() + " and date >= " + DateUtils.calculator.getDateOffset(System.currentTimeMillis(), -day), null, null, null, "date asc");

                    // With auto set and exactly one note in the window, the query switches to the
                    // full history and the cycle range type is saved as 0.
                    if (auto && (cursor == null || cursor.getCount() == 1)) {
                        cursor.close();
                        cursor = db.query("note",
                                new String[]{"date", "intimate", "temp1"},
                                "uid = " + SettingsUtils.getCurrentUid(context) + " and date <= " +
                                        System.currentTimeMillis(), null, null, null, "date asc");
                        DateUtils.setCycleRangeType(context, 0);
                    }
                } else {
                    cursor = db.query("note",
                            new String[]{"date", "intimate", "temp1"},
                            "uid = " + SettingsUtils.getCurrentUid(context) + " and date <= " +
                                    System.currentTimeMillis(), null, null, null, "date asc");
                }

                if (cursor != null) {
                    boolean hasPeriod = false;

                    while (cursor.moveToNext()) {
                        boolean intimate = cursor.getInt(cursor
                                .getColumnIndex("intimate")) == 1;
                        String temp1 = cursor.getString(cursor.getColumnIndex("temp1"));

                        int organsm = 0;
                        if (temp1 != null && !temp1.equals("")) {
                            if (!temp1.equals("null")) {
                                try {
                                    JSONObject data = new JSONObject(temp1);
                                    organsm = data.optInt("organsm", 0);
                                } catch (JSONException e) {
                                    CrashReporter.getInstance().recordException2(context, e);
                                }
                            }
                        }
                        // Once counting has started, intimate rows add to intimateCount and
                        // organsm 2 rows add to periodCount, independently.
                        if (hasPeriod) {
                            if (intimate) {
                                intimateCount++;
                            }
                            if (organsm == 2) {
                                periodCount++;
                            }
                            continue;
                        }
                        // 从第一条organsm为1或2的记录开始统计
                        if (organsm == 2) {
                            periodCount++;
                        } else if (organsm != 1) {
                            continue;
                        }
                        intimateCount++;
                        hasPeriod = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Counts are reset on failure, so the caller gets {0, 0} rather than partial
                // totals.
                periodCount = 0;
                intimateCount = 0;

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            result.add(periodCount);
            result.add(intimateCount);
            return result;
        } finally {
        }
    }

    /**
     * Returns the current user's notes whose parsed JSON has a non-zero ovulation test value,
     * oldest first, holding only date and temp1 data. When start and end are both 0 the date
     * filter and the non-empty temp1 filter are left off and every note of the user is checked.
     */
    public synchronized ArrayList<NoteCompat> getNotesWithTemperature(final Context context,
                                                                      long start, long end) {
        try {
            ArrayList<NoteCompat> notes = new ArrayList<NoteCompat>();

            SQLiteOpenHelper database = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                database = new LocalDbHelper(context);
                db = database.getReadableDatabase();

                String whereClause = "uid=" + SettingsUtils.getCurrentUid(context);

                String time = "";
                if (start != 0 || end != 0) {
                    // The between bounds are inclusive, and the filter is used as soon as either
                    // bound is non-zero.
                    time = " and temp1 !='' and date between " + start + " and " + end;
                }

                whereClause += time;
                
                cursor = db.query("note", new String[]{"date",
                				"temp1"}, whereClause, null, null, null,
                        "date asc");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        NoteCompat note = new NoteCompat();
                        note.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                        note.setDateMillis(cursor.getLong(cursor.getColumnIndex("date")));
                        String temp1 = cursor.getString(cursor.getColumnIndex("temp1"));
                        note.parseJson(temp1);
                        if (note.getOvulationTest() != 0) {
                            notes.add(note);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            return notes;
        } finally {
        }
    }

    /**
     * Finds the current user's notes whose note or pill text contains find as typed, lower-cased
     * or upper-cased, or whose category matches by label. When find is part of a localized label,
     * for example the ovulation test, pill, mood or symptom label, the whole category is added. An
     * empty find is contained in every label, so every category clause is added.
     */
    public ArrayList<NoteCompat> searchNotes(final Context context, String find,
                                                    int pageCount, int page) {
        synchronized (this) {
            ArrayList<NoteCompat> notes = new ArrayList<NoteCompat>();

            SQLiteOpenHelper database = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                database = new LocalDbHelper(context);
                db = database.getReadableDatabase();

                StringBuffer buffer = new StringBuffer();
                buffer.append("uid=" + SettingsUtils.getCurrentUid(context) + " and (");
                
                buffer.append("note like ? escape '/' or ");
                buffer.append("note like ? escape '/' or ");
                buffer.append("note like ? escape '/' or ");
                
                buffer.append("pill like ? escape '/' or ");
                buffer.append("pill like ? escape '/' or ");
                buffer.append("pill like ? escape '/'");

                // The six arguments fill the six placeholders in order: three note patterns, then
                // three pill patterns, each wrapped in % for a substring match.
                String[] selectionArgs = new String[]{
                        "%" + find + "%",
                        "%" + find.toLowerCase() + "%",
                        "%" + find.toUpperCase() + "%",
                        "%" + find + "%",
                        "%" + find.toLowerCase() + "%",
                        "%" + find.toUpperCase() + "%"};

                String lowerFind = find.toLowerCase();

                if (context.getResources().getString(R.string.notelist_ovulation_test).toLowerCase().trim()
                        .contains(lowerFind)) {
                    buffer.append(" or temp1 like '%ovulation_test%'");
                }
 
                if (context.getResources().getString(R.string.result_position).toLowerCase().trim()
                        .contains(lowerFind)) {
                    // These patterns match the stored JSON text ovulation_test":1 or
                    // ovulation_test":-1, choosing the positive or negative result label.
                    buffer.append(" or temp1 like '%ovulation_test\":1%'");
                }
                
                if (context.getResources().getString(R.string.result_negative).toLowerCase().trim()
                        .contains(lowerFind)) {
                    buffer.append(" or temp1 like '%ovulation_test\":-1%'");
                }
                
                if (context.getResources().getString(R.string.notelist_pill).toLowerCase().trim()
                        .contains(lowerFind)) {
                    buffer.append(" or pill <> ''");
                }

                if (context.getResources().getString(R.string.notelist_note).toLowerCase().trim()
                        .contains(lowerFind)) {
                    buffer.append(" or note <> ''");
                }
                
                if (context.getResources().getString(R.string.drink_water).toLowerCase().trim()
                        .contains(lowerFind)) {
                    buffer.append(" or temp1 like '%cupSize%'");
                }
                //心情
                if (context.getResources().getString(R.string.notelist_mood).toLowerCase().trim()
                        .contains(lowerFind)) {
                    buffer.append(" or (moods <> '' and moods <> '#')");
                }
                // Each mood whose name contains the search text adds three patterns covering an id
                // inside the list, after a leading #, or at the very start, each followed by a
                // comma.
                LinkedHashMap<Integer, String> moods = DateUtils.calculator.getMoodNames(context, "");
                for (Integer key : moods.keySet()) {
                    if (moods.get(key).toLowerCase().trim().contains(lowerFind)) {
                        buffer.append(" or moods like '%," + key + ",%'");
                        buffer.append(" or moods like '#" + key + ",%'");
                        buffer.append(" or moods like '" + key + ",%'");
                    }
                }
                
                //身体症状
                if (context.getResources().getString(R.string.notelist_symptom).toLowerCase().trim()
                        .contains(lowerFind)) {
                    buffer.append(" or symptoms <> ''");
                }
                // Symptom ids are matched where they follow a # or start the field, each followed
                // by a colon.
                LinkedHashMap<Integer, String> symptoms = DateUtils.calculator.getSymptomNames(context, "");
                for (Integer key : symptoms.keySet()) {
                    if (symptoms.get(key).toLowerCase().trim().contains(lowerFind)) {
                        buffer.append(" or symptoms like '%#" + key + ":%'");
                        buffer.append(" or symptoms like '" + key + ":%'");
                    }
                }

                buffer.append(")");
                // The limit is appended to the order-by string as "offset,count", fetching one row
                // beyond pageCount; page 2 with pageCount 10 gives "10,11".
                cursor = db.query("note", null, buffer.toString(),
                        selectionArgs, null, null, "date desc limit " + ((page- 1) * pageCount)
                        + "," + (pageCount + 1));
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        NoteCompat note = new NoteCompat(
                                cursor.getInt(cursor.getColumnIndex("_id")),
                                cursor.getInt(cursor.getColumnIndex("uid")),
                                cursor.getLong(cursor.getColumnIndex("date")),
                                cursor.getInt(cursor.getColumnIndex("intimate")),
                                cursor.getString(cursor.getColumnIndex("note")),
                                cursor.getString(cursor.getColumnIndex("pill")),
                                cursor.getDouble(cursor.getColumnIndex("temperature")),
                                cursor.getDouble(cursor.getColumnIndex("weight")),
                                cursor.getString(cursor.getColumnIndex("symptoms")),
                                cursor.getString(cursor.getColumnIndex("moods")),
                                cursor.getString(cursor.getColumnIndex("temp1")));
                        notes.add(note);
                    }
                }

                if (notes.size() > 0) {

                    // 添加当前是第几次月经状态
                    ArrayList<PeriodCompat> periods = DateUtils.calculator.getPeriodsBetween(context,
                            notes.get(notes.size() - 1).getDate(), notes.get(0).getDate());
                    // Matches are classified the same way as in getNotesPage: type 1 inside a
                    // recorded period, type 2 inside a projected one, only for notes whose type is
                    // below 3.
                    for (NoteCompat note : notes) {
                        if (note.getType() < 3) {
                            boolean found = false;
                            for (int i = 0; i < periods.size(); i++) {
                                long start = periods.get(i).getMenses_start();
                                long end = periods.get(i).getMenses_start() + Math.abs(periods.get(i).getMensesLengthSafe(true)) * 86400000L;
                                if (note.getDate() >= start && note.getDate() <= end) {
                                    note.setType(1);
                                    found = true;
                                    break;
                                }
                            }

                            // 不在已记录的经期内时，按第一条经期和周期长度推算
                            if (!found && DateUtils.periods.size() > 0) {
                                long cycleStart = DateUtils.calculator.getDayStartMillis(DateUtils.periods.get(0).getMenses_start());
                                long cycleLength = DateUtils.periods.get(0).getPeriod_length() * 86400000L;
                                int defaultPeriodLength = DateUtils.calculator.getDefaultMensesLength(context) + 1;

                                if (cycleLength > 0 && note.getDate() >= cycleStart + cycleLength) {
                                    long cycleNumber = (note.getDate() - cycleStart) / cycleLength;
                                    long nextPeriodEnd = cycleStart + (cycleNumber * cycleLength) + (defaultPeriodLength * 86400000L);
                                    if (note.getDate() < nextPeriodEnd) {
                                        note.setType(2);
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().recordException2(context, e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
                if (database != null) {
                    database.close();
                }
            }

            return notes;
        }
    }

    // ---- restore options and reset ----

    /** Whether a restore keeps the notes already on the phone. */
    public boolean isKeepNoteData(Context context) {
        // Reads keep_records, false when never set; replaceAllData consults it through
        // DateUtils.noteDao only when deleteData is true.
        return SettingsUtils.getPreferences(context).getBoolean("keep_records", false);
    }

    /** Whether a restore keeps the pills already on the phone. */
    public boolean isKeepPillData(Context context) {
        // Reads keep_pills, false when never set; it decides whether replaceAllData empties the
        // pill tables.
        return SettingsUtils.getPreferences(context).getBoolean("keep_pills", false);
    }

    /** Deletes every user's data: the period and the pill database. */
    public boolean deleteUserData(Context context) {
        // Both deletions run before the results are combined, so the pill file is removed even
        // when the main file was missing; true only when both files were deleted.
        boolean main = deleteMainDatabase(context);
        boolean pill = deletePillDatabase(context);
        return main && pill;
    }

    /** Deletes the partner copies of the databases and the log files. */
    public void deleteCachedData(Context context) {
        // The partner database files are deleted without checking the result. Only files directly
        // inside the log folder are removed, and listFiles returns null when the folder is
        // missing, which the check below handles.
        context.deleteDatabase("PC_Partner.db");
        context.deleteDatabase("PC_PILL_Partner.db");
        java.io.File logDir = new java.io.File(context.getFilesDir(), "log");
        java.io.File[] files = logDir.listFiles();
        if (files != null) {
            for (java.io.File f : files) {
                f.delete();
            }
        }
    }

    // ---- names the backup, restore and intercourse screens use for the queries above ----

    public ArrayList<UserCompat> getUsers(Context context, String dbPath, boolean createNew) {
        // Delegates to queryUsers with the same path and retry flag.
        return queryUsers(context, dbPath, createNew);
    }

    /**
     * Delegates to queryPeriods; where is passed as the raw period filter.
     */
    public ArrayList<PeriodCompat> getPeriods(Context context, String where, String dbPath, boolean createNew) {
        return queryPeriods(context, where, dbPath, createNew);
    }

    /**
     * Delegates to queryNotes: where becomes the WHERE condition and suffix is appended after the
     * ORDER BY.
     */
    public ArrayList<NoteCompat> getNotes(Context context, String where, String suffix, String dbPath, boolean createNew) {
        return queryNotes(context, where, suffix, dbPath, createNew);
    }

    public UserCompat getUser(Context context, int id) {
        return getUserById(context, id);
    }

    /**
     * createNew is ignored; the lookup always reads the app's own database.
     */
    public UserCompat getUser(int id, Context context, boolean createNew) {
        return getUserById(context, id);
    }

    /** The password of the first user matching where, from the database file (the app's own for ""). */
    public synchronized String getPassword(Context context, String where, String dbPath, boolean createNew) {
        // Unlike the other path-based queries, a null dbPath is accepted here and means the app's
        // own database. A null where reads every user row, and only the first row's password is
        // used. A null password, no matching row or a failure all return "".
        SQLiteDatabase db = null;
        LocalDbHelper helper = null;
        Cursor cursor = null;
        try {
            if (dbPath == null || dbPath.equals("")) {
                helper = new LocalDbHelper(context);
                db = helper.getReadableDatabase();
            } else {
                db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            }
            cursor = db.query("user", new String[]{"password"}, where, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String password = cursor.getString(0);
                return password == null ? "" : password;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
        return "";
    }

    public boolean restoreLegacyData(Context context, ArrayList<PeriodCompat> periods, ArrayList<UserCompat> users,
                                     ArrayList<NoteCompat> notes, boolean deleteData) {
        // Same restore as replaceAllData, including its clearing of the three input lists.
        return replaceAllData(context, periods, users, notes, deleteData);
    }

    public ArrayList<Integer> loadStats(Context context, boolean auto) {
        // Returns getPeriodStats: index 0 is periodCount and index 1 is intimateCount.
        return getPeriodStats(context, auto);
    }

    public ArrayList<Integer> loadFrequency(Context context) {
        // Returns getAverageCycleStats: two averaged day spans, each -1 when its count is 1 or
        // less.
        return getAverageCycleStats(context);
    }

    /** The older intimacy report page's names for loadStats and loadFrequency. */
    public ArrayList<Integer> getCycleStats(Context context, boolean auto) {
        // Same {periodCount, intimateCount} pair as loadStats.
        return loadStats(context, auto);
    }

    /**
     * Same pair of averages as loadFrequency.
     */
    public ArrayList<Integer> getIntercourseStats(Context context) {
        return loadFrequency(context);
    }
}
