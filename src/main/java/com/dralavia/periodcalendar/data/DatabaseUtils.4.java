package com.dralavia.periodcalendar.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import hi.AppSettings;
import hi.PeriodDatabaseHelper;
import hi.BackupDatabaseHelper;
import ii.DatabaseConfig;
import ii.UserSession;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import on.BodyRangeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import qi.CrashReporter;
import jn.ThemeHelper;

public class DatabaseUtils {

    /**
     * 获取分页加载的notes，会根据月经选中小红帽
     */
    public ArrayList<NoteCompat> getNotePage(Context context, int size, int page) {
        // Calls on one instance run one at a time.
        synchronized (this) {
            ArrayList<NoteCompat> noteArrayList = new ArrayList<>();
            Cursor cursor = null;
            PeriodDatabaseHelper periodDatabaseHelper = null;
            BackupDatabaseHelper backupDatabaseHelper = null;
            SQLiteDatabase db = null;
            try {
                // 读取数据库
                String selection;
                String temp = "";
                // Ovulation-test and intimate entries count as notes only while those sections are
                // shown. Entries with cupSize in temp1 always count.
                if (UserSession.isOvulationTestShown(context)) {
                    temp = " or temp1 like '%ovulation_test%'";
                }
                String intimate = "";
                if (UserSession.isIntimateShown(context)) {
                    intimate = " or intimate = 1";
                }
                selection = "uid=" + UserSession.getUid(context)
                        + " and (note <> '' or pill <> ''" + temp
                        + " or symptoms <> '' or moods <> ''" + intimate
                        + " or temp1 like '%cupSize%')";
                // The backup flag chooses the database and the uid used for period rows. The note
                // selection keeps the uid from getUid.
                boolean backupMode = DatabaseConfig.isBackupMode(context);
                if (backupMode) {
                    backupDatabaseHelper = new BackupDatabaseHelper(context);
                    db = backupDatabaseHelper.getReadableDatabase();
                } else {
                    periodDatabaseHelper = new PeriodDatabaseHelper(context);
                    db = periodDatabaseHelper.getReadableDatabase();
                }

                int userId;
                if (backupMode) {
                    userId = UserSession.getBackupUid(context);
                } else {
                    userId = UserSession.getUid(context);
                }

                // note 日期与月经开始日期合并后分页查询
                String grpSelect = "(select date as 'time' from note where " + selection
                        + " union all select menses_start as 'time' from period where uid = " + userId + ")";
                // Page numbers start at 1. The distinct union gives each time once, newest first,
                // and takes size + 1 rows. For example, size 10 and page 3 give offset 20 and 11
                // times, so the date window spans one more time than the page size.
                cursor = db.query(true, grpSelect, null, null, null, null, null, "time" + " desc", (page - 1) * size + "," + (size + 1));

                ArrayList<Long> timeList = new ArrayList<>();
                if (cursor != null && cursor.getCount() > 0) {
                    int timIndex = cursor.getColumnIndex("time");
                    while (cursor.moveToNext()) {
                        timeList.add(cursor.getLong(timIndex));
                    }
                    cursor.close();
                    cursor = null;
                }
                if (timeList.size() > 0) {
                    // The times are sorted newest first, so minDate holds the newest time and
                    // maxDate the oldest. The range filters below use minDate as the upper bound
                    // and maxDate as the lower bound.
                    long minDate = timeList.get(0);
                    long maxDate = timeList.get(timeList.size() - 1);
                    // select period
                    String[] projects = new String[]{"menses_start", "uid", "temp1"};
                    String selection2 = "uid=" + userId + " and menses_start >= " + maxDate
                            + " and menses_start <= " + minDate;
                    cursor = db.query("period", projects, selection2, null, null, null, "menses_start desc");
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            int uid_index = cursor.getColumnIndex("uid");
                            int start_index = cursor.getColumnIndex("menses_start");
                            int temp1_index = cursor.getColumnIndex("temp1");
                            // temp1 may hold a JSON object whose date_str overrides the stored date
                            String temp1 = cursor.getString(temp1_index);
                            NoteCompat item = null;
                            if (temp1.startsWith("{")) {
                                try {
                                    JSONObject obj = new JSONObject(temp1);
                                    String dateStr = obj.optString("date_str", "");
                                    if (!dateStr.equals("")) {
                                        item = new NoteCompat(-1, cursor.getInt(uid_index), AppSettings.calendarUtils.parseDateString(dateStr), 0, "", "", 0, 0, "", "", "", "", "");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Each period start in the window becomes a placeholder note with id
                            // -1 and empty fields. The stored menses_start is used when temp1 is
                            // not JSON, has no date_str, or fails to parse.
                            if (item == null) {
                                item = new NoteCompat(-1, cursor.getInt(uid_index), cursor.getLong(start_index), 0, "", "", 0, 0, "", "", "", "", "");
                            }
                            item.setPeriodMark(true);
                            noteArrayList.add(item);
                        }
                        cursor.close();
                        cursor = null;
                    }

                    // select note
                    cursor = db.query("note", null, selection + " and date >= " + maxDate + " and date <= " + minDate, null, null, null, "date desc");
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int uid_index = cursor.getColumnIndex("uid");
                            int date_index = cursor.getColumnIndex("date");
                            int intimate_index = cursor.getColumnIndex("intimate");
                            int note_index = cursor.getColumnIndex("note");
                            int pill_index = cursor.getColumnIndex("pill");
                            int temperature_index = cursor.getColumnIndex("temperature");
                            int weight_index = cursor.getColumnIndex("weight");
                            int symptoms_index = cursor.getColumnIndex("symptoms");
                            int moods_index = cursor.getColumnIndex("moods");
                            int temp1_index = cursor.getColumnIndex("temp1");
                            int temp2_index = cursor.getColumnIndex("temp2");
                            int temp3_index = cursor.getColumnIndex("temp3");

                            String temp1 = cursor.getString(temp1_index);
                            long noteDate = -1;
                            if (temp1.startsWith("{")) {
                                try {
                                    JSONObject obj = new JSONObject(temp1);
                                    String dateStr = obj.optString("date_str", "");
                                    if (!dateStr.equals("")) {
                                        noteDate = AppSettings.calendarUtils.parseDateString(dateStr);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // As with periods, a date_str in temp1 overrides the stored note date;
                            // otherwise the date column is used.
                            if (noteDate == -1) {
                                noteDate = cursor.getLong(date_index);
                            }
                            boolean marked = false;
                            // 先去掉再插入
                            NoteCompat compat = null;
                            // Only one entry per date is kept. A period placeholder or an earlier
                            // note with the same date is replaced by this note, and only its
                            // period flag carries over, so of several notes on one date the last
                            // one read wins.
                            for (NoteCompat noteCompat : noteArrayList) {
                                if (noteCompat.getDate() == noteDate) {
                                    compat = noteCompat;
                                    break;
                                }
                            }
                            if (compat != null) {
                                marked = compat.isPeriodMark();
                                noteArrayList.remove(compat);
                            }

                            NoteCompat note = new NoteCompat(cursor.getInt(idIndex), cursor.getInt(uid_index), noteDate,
                                    cursor.getInt(intimate_index),
                                    cursor.getString(note_index),
                                    cursor.getString(pill_index),
                                    cursor.getDouble(temperature_index),
                                    cursor.getDouble(weight_index),
                                    cursor.getString(symptoms_index),
                                    cursor.getString(moods_index),
                                    cursor.getString(temp1_index),
                                    temp2_index != -1 ? cursor.getString(temp2_index) : "",
                                    temp3_index != -1 ? cursor.getString(temp3_index) : "");
                            // The carried-over period flag is applied only when the period mark is
                            // enabled; otherwise the note keeps its default flag.
                            if (ThemeHelper.isPeriodMarkEnabled(context)) {
                                note.setPeriodMark(marked);
                            }
                            noteArrayList.add(note);
                        }
                    }
                    // 重新排序
                    Collections.sort(noteArrayList, new Comparator<NoteCompat>() {
                        @Override
                        public int compare(NoteCompat o1, NoteCompat o2) {
                            long t1 = o1.getDate();
                            long t2 = o2.getDate();
                            return Long.compare(t2, t1);
                        }
                    });

                    // Periods are looked up across the whole page, from its oldest date to its
                    // newest.
                    ArrayList<PeriodCompat> periodList = AppSettings.calendarUtils.getPeriodsInRange(context, noteArrayList.get(noteArrayList.size() - 1).getDate(), noteArrayList.get(0).getDate());
                    for (NoteCompat note : noteArrayList) {
                        // Types 3 and above are left untouched. Type 1 marks a date inside a
                        // period from getPeriodsInRange, counted inclusively from menses_start to
                        // menses_start plus the absolute menses length in days.
                        if (note.getProtectType() < 3) {
                            boolean isPeriod = false;
                            for (int i = 0; i < periodList.size(); i++) {
                                long periodStart = periodList.get(i).getMenses_start();
                                long periodEnd = periodList.get(i).getMenses_start() + (Math.abs(periodList.get(i).getMensesLength(true)) * 86400000L);
                                if (note.getDate() >= periodStart && note.getDate() <= periodEnd) {
                                    isPeriod = true;
                                    break;
                                }
                            }
                            if (isPeriod) {
                                note.setProtectType(1);
                            } else if (AppSettings.getPeriods(context).size() > 0) {
                                long last_period_d = AppSettings.calendarUtils.getDayStart(AppSettings.getPeriods(context).get(0).getMenses_start());
                                long last_period_length = AppSettings.getPeriods(context).get(0).getPeriod_length() * 86400000L;
                                int lut = AppSettings.calendarUtils.getLutealDays(context) + 1;
                                if (last_period_length > 0 && note.getDate() >= (last_period_d + last_period_length)) {
                                    // Example: with period_length 28 days, lut 15 and a note 30
                                    // days after last_period_d, cycle is 1 and curCycle is day 28.
                                    // Days 28 to 42 get type 2, so this note does. The length
                                    // check above keeps this division from dividing by zero and
                                    // skips dates before the end of the first cycle.
                                    final long cycle = (note.getDate() - last_period_d) / last_period_length;
                                    long curCycle = last_period_d + (cycle * last_period_length);
                                    long lutCycle = lut * 86400000L;
                                    if (note.getDate() < curCycle + lutCycle) {
                                        note.setProtectType(2);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Errors go to the activity when the context is one, and are reported otherwise.
                // The list built so far is still returned.
                if (context instanceof BaseActivity) {
                    BaseActivity ba = (BaseActivity) context;
                    ba.handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().report(context, e);
                }
            } finally {
                // The cursor, database and helper are closed on every path, including after an
                // exception.
                if (cursor != null)
                    cursor.close();
                if (db != null) {
                    db.close();
                }
                if (periodDatabaseHelper != null) {
                    periodDatabaseHelper.close();
                }
                if (backupDatabaseHelper != null) {
                    backupDatabaseHelper.close();
                }
            }
            return noteArrayList;
        }

    }


    /**
     * Highest and lowest recorded temperature of the current user as (min, max);
     * the default range is used when nothing is recorded.
     */
    public synchronized Pair<Double, Double> getTemperatureRange(Context context) {
        Calendar temStar = Calendar.getInstance();
        temStar.setTimeInMillis(System.currentTimeMillis());
        temStar.add(Calendar.DAY_OF_YEAR, -30);

        // The defaults arrive as (min, max) in first, second order. They are returned unchanged
        // when no positive temperature is recorded or the query fails.
        kotlin.Pair<Float, Float> tempRange = BodyRangeUtils.getTemperatureRange(context);
        double max = tempRange.getSecond();
        double min = tempRange.getFirst();


        Cursor cursor = null;
        PeriodDatabaseHelper periodDatabaseHelper = null;
        SQLiteDatabase db = null;

        try {
            periodDatabaseHelper = new PeriodDatabaseHelper(context);
            db = periodDatabaseHelper.getReadableDatabase();
            // Temperatures of zero or below are excluded. The aggregate always yields one row.
            // This reads the main database for getUid regardless of backup mode.
            String sql = "SELECT MAX(temperature) AS max_value, MIN(temperature) AS min_value FROM note where uid = "
                    + UserSession.getUid(context) + " and temperature > 0";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // MAX/MIN are NULL when no temperature is recorded
                    if (!cursor.isNull(cursor.getColumnIndex("max_value"))) {
                        max = cursor.getDouble(cursor.getColumnIndex("max_value"));
                        min = cursor.getDouble(cursor.getColumnIndex("min_value"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                BaseActivity ba = (BaseActivity) context;
                ba.handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().report(context, e);
            }
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null) {
                db.close();
            }
            if (periodDatabaseHelper != null) {
                periodDatabaseHelper.close();
            }
        }
        // The pair is ordered (min, max), matching the defaults.
        return new Pair<>(min, max);
    }

}
