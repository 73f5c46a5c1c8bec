package com.dralavia.periodcalendar.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.model_compat.UserCompat;

import hi.BackupDatabaseHelper;
import hi.PeriodDatabaseHelper;
import ii.DatabaseConfig;
import ii.UserSession;
import java.util.ArrayList;
import java.util.Calendar;

import on.BodyRangeUtils;

import qi.CrashReporter;
import qi.EventLogger;
import go.DateFormatUtils;

/**
 * Each query opens its own helper and database and closes both in finally, so no connection is
 * held between calls. The public readers are synchronized on this instance.
 */
public class DatabaseUtils {

    /**
     * Returns up to the two newest temperatures from the last 30 days, newest first, with the date
     * of the newest row. Empty list and 0 when nothing matches or the query fails.
     */
    public synchronized Pair<ArrayList<Double>, Long> getRecentTemperatures(Context context) {
        ArrayList<Double> temperatures = new ArrayList<>();
        long latestTemperatureTime = 0;

        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(System.currentTimeMillis());
        from.add(Calendar.DAY_OF_YEAR, -30);

        BackupDatabaseHelper backupDatabaseHelper = null;
        PeriodDatabaseHelper periodDatabaseHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // The uid must come from the same source as the database. The backup database is
            // paired with the backup uid, and the main one with the current uid.
            boolean shouldLoadBackup = DatabaseConfig.useBackupDatabase(context);
            if (shouldLoadBackup) {
                backupDatabaseHelper = new BackupDatabaseHelper(context);
                db = backupDatabaseHelper.getReadableDatabase();
            } else {
                periodDatabaseHelper = new PeriodDatabaseHelper(context);
                db = periodDatabaseHelper.getReadableDatabase();
            }
            int activeUid = shouldLoadBackup ? UserSession.getBackupUid(context) : UserSession.getUid(context);
            cursor = db.query(
                    "note",
                    null,
                    "uid=" + activeUid
                            + " and temperature > 0"
                            + " and date between "
                            + DateFormatUtils.toQueryTime(from.getTimeInMillis())
                            + " and " + System.currentTimeMillis(),
                    null,
                    null,
                    null,
                    "date desc",
                    "2"
            );
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    temperatures.add(cursor.getDouble(cursor.getColumnIndex("temperature")));
                    // Only the first row, the newest, sets the time. A stored date of 0 would let
                    // the second row overwrite it.
                    if (latestTemperatureTime == 0) {
                        latestTemperatureTime = cursor.getLong(cursor.getColumnIndex("date"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().report(context, e);
            }
        } finally {
            // Closed in order cursor, database, helper. Each check allows for a failure before
            // that object was created.
            if (cursor != null) {
                cursor.close();
            }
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

        return new Pair<>(temperatures, latestTemperatureTime);
    }

    /**
     * 获取user
     */
    public UserCompat getUser(Context context, int uid) {
        // Always allows reading from the backup database when the backup setting is on.
        return queryUser(context, uid, true);
    }

    /**
     * 查询用户
     *
     * @param tryRecover 为 true 且启用备份库时，从备份库中读取
     */

    public synchronized UserCompat queryUser(Context context, int uid, boolean tryRecover) {
        SQLiteOpenHelper noteDatabaseHelper = null;
        SQLiteOpenHelper backupDatabaseHelper = null;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        UserCompat user = null;
        try {
            // The backup database is used only when both the setting and tryRecover are true.
            // Otherwise the main database is read.
            if (DatabaseConfig.useBackupDatabase(context) && tryRecover) {
                backupDatabaseHelper = new BackupDatabaseHelper(context);
                db = backupDatabaseHelper.getReadableDatabase();
            } else {
                noteDatabaseHelper = new PeriodDatabaseHelper(context);
                db = noteDatabaseHelper.getReadableDatabase();
            }

            cursor = db.query("user", null, "uid=" + uid, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    user = new UserCompat(cursor.getInt(cursor.getColumnIndex("uid")),
                            cursor.getString(cursor.getColumnIndex("username")),
                            cursor.getString(cursor.getColumnIndex("password")),
                            cursor.getString(cursor.getColumnIndex("email")),
                            cursor.getString(cursor.getColumnIndex("question")),
                            cursor.getString(cursor.getColumnIndex("answer")),
                            cursor.getString(cursor.getColumnIndex("setting")),
                            cursor.getString(cursor.getColumnIndex("temp1")),
                            cursor.getString(cursor.getColumnIndex("temp2")),
                            cursor.getString(cursor.getColumnIndex("temp3"))
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().report(context, e);
            }
            EventLogger.getInstance().log(context, "getUser：" + e);
        } finally {
            // The failed lookup is logged here, before the cursor is closed, because the count
            // must be read from an open cursor. If the query never ran, the count is 0.
            if (user == null) {
                int cursorCount = 0;
                if (cursor != null) {
                    cursorCount = cursor.getCount();
                }
                EventLogger.getInstance().log(context, "getUser：" + uid + ", cursorCount：" + cursorCount);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (noteDatabaseHelper != null) {
                noteDatabaseHelper.close();
            }
            if (backupDatabaseHelper != null) {
                backupDatabaseHelper.close();
            }
        }
        return user;
    }

    /**
     * Same contract as getRecentTemperatures, for weight: up to two values, newest first, plus the
     * date of the newest.
     */
    public synchronized Pair<ArrayList<Double>, Long> getRecentWeights(Context context) {
        ArrayList<Double> weights = new ArrayList<>();
        long latestWeightTime = 0;

        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(System.currentTimeMillis());
        from.add(Calendar.DAY_OF_YEAR, -30);

        BackupDatabaseHelper backupDatabaseHelper = null;
        PeriodDatabaseHelper periodDatabaseHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            boolean shouldLoadBackup = DatabaseConfig.useBackupDatabase(context);
            if (shouldLoadBackup) {
                backupDatabaseHelper = new BackupDatabaseHelper(context);
                db = backupDatabaseHelper.getReadableDatabase();
            } else {
                periodDatabaseHelper = new PeriodDatabaseHelper(context);
                db = periodDatabaseHelper.getReadableDatabase();
            }
            int activeUid = shouldLoadBackup ? UserSession.getBackupUid(context) : UserSession.getUid(context);
            cursor = db.query(
                    "note",
                    null,
                    "uid=" + activeUid
                            + " and weight > 0"
                            + " and date between "
                            + DateFormatUtils.toQueryTime(from.getTimeInMillis())
                            + " and " + System.currentTimeMillis(),
                    null,
                    null,
                    null,
                    "date desc",
                    "2"
            );
            if (cursor != null && cursor.getCount() > 0) {
                // Column indexes are looked up once, outside the row loop.
                int weightIndex = cursor.getColumnIndex("weight");
                int dateIndex = cursor.getColumnIndex("date");
                while (cursor.moveToNext()) {
                    weights.add(cursor.getDouble(weightIndex));
                    if (latestWeightTime == 0) {
                        latestWeightTime = cursor.getLong(dateIndex);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().report(context, e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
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
        return new Pair<>(weights, latestWeightTime);
    }

    /**
     * Returns (min, max) of all positive weights stored for the current user. When the query
     * fails, it returns the default range from BodyRangeUtils.
     */
    public synchronized Pair<Double, Double> getWeightRange(Context context) {
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(System.currentTimeMillis());
        from.add(Calendar.DAY_OF_YEAR, -30);
        kotlin.Pair<Float, Float> userAcceptableRange = BodyRangeUtils.getDefaultWeightRange(context);
        // The default pair is read as c() = min, d() = max. The result is built in the reverse
        // order, min first.
        double maxValue = userAcceptableRange.d().floatValue();
        double minValue = userAcceptableRange.c().floatValue();

        PeriodDatabaseHelper periodDatabaseHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // This reads only the main database with the current uid, whatever the backup setting
            // is.
            periodDatabaseHelper = new PeriodDatabaseHelper(context);
            db = periodDatabaseHelper.getReadableDatabase();
            // 查询最大值和最小值（仅筛选 weight > 0 的记录）
            String sql = "SELECT MAX(weight) AS max_value, MIN(weight) AS min_value FROM note where uid = "
                    + UserSession.getUid(context) + " and weight > 0";
            // An aggregate query yields exactly one row even when no weight matches, so the loop
            // runs once.
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    maxValue = cursor.getDouble(cursor.getColumnIndex("max_value"));
                    minValue = cursor.getDouble(cursor.getColumnIndex("min_value"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().report(context, e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (periodDatabaseHelper != null) {
                periodDatabaseHelper.close();
            }
        }
        // Example: stored weights 52.5 and 61 give (52.5, 61.0), whatever the default range is.
        return new Pair<>(minValue, maxValue);
    }

    /**
     * True when either the period or the note table has any row, for any user, since neither query
     * filters by uid. Starts as true, so an error or a null cursor also reports records present.
     */
    public synchronized boolean hasRecords(Context context) {
        boolean hasRecord = true;
        BackupDatabaseHelper backupDatabaseHelper = null;
        PeriodDatabaseHelper periodDatabaseHelper = null;
        SQLiteDatabase db = null;
        try {
            if (DatabaseConfig.useBackupDatabase(context)) {
                backupDatabaseHelper = new BackupDatabaseHelper(context);
                db = backupDatabaseHelper.getReadableDatabase();
            } else {
                periodDatabaseHelper = new PeriodDatabaseHelper(context);
                db = periodDatabaseHelper.getReadableDatabase();
            }
            Cursor cursor = db.query("period", new String[]{"_id"}, null, null, null, null, null, null);
            // The note table is checked only when period is empty. A null cursor here skips that
            // check and keeps true.
            if (cursor != null && cursor.getCount() == 0) {
                cursor.close();
                cursor = db.query("note", new String[]{"_id"}, null, null, null, null, null, null);
                // Only two confirmed-empty tables give false.
                if (cursor != null && cursor.getCount() == 0) {
                    hasRecord = false;
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().report(context, e);
            }
        } finally {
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
        return hasRecord;
    }

}
