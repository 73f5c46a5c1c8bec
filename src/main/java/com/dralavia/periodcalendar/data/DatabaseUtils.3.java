package com.dralavia.periodcalendar.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dralavia.periodcalendar.BaseActivity;

import hi.AppSettings;
import hi.PeriodDatabaseHelper;
import hi.BackupDatabaseHelper;
import ii.DatabaseConfig;
import ii.UserSession;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import qi.CrashReporter;

/**
 * Statistics read from the "note" table of the current uid, opened from the backup or the main
 * database as DatabaseConfig selects. Both methods are synchronized, so one instance runs one
 * query at a time, and each opens and closes its own helper.
 */
public class DatabaseUtils {

    /**
     * Returns, in this order: total sex times, protected times, unprotected times,
     * counted days and days with orgasm value 2. All zero on a database error.
     */
    public synchronized ArrayList<Integer> getNoteStatistics(Context context, boolean useDateRange, boolean retryOnEmpty) {
        int monthsCount = AppSettings.getIntimateStatsRange(context);
        int dayCount = 0;
        switch (monthsCount) {
            case 1:
                dayCount = 30;
                break;
            case 2:
                dayCount = 90;
                break;
            case 3:
                dayCount = 180;
                break;
            case 4:
                dayCount = 360;
                break;
        }
        int totalSextimes = 0;
        int totalProtectedTimes = 0;
        int totalUnprotectedTimes = 0;
        int totalDays = 0;
        int totalSeminalDays = 0;
        if (true) {
            SQLiteOpenHelper openHelper = null;
            SQLiteOpenHelper backupOpenHelper = null;
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                if (DatabaseConfig.useBackupDatabase(context)) {
                    backupOpenHelper = new BackupDatabaseHelper(context);
                    db = backupOpenHelper.getReadableDatabase();
                } else {
                    openHelper = new PeriodDatabaseHelper(context);
                    db = openHelper.getReadableDatabase();
                }
                if (monthsCount != 0) {
                    // Dates are epoch milliseconds. With range 2 the window runs from 90 days back
                    // up to now. Range 0 has no lower bound, and a range outside 0–4 leaves
                    // dayCount at 0.
                    String queryString = "uid = " + UserSession.getUid(context) + " and date <= " + System.currentTimeMillis() + " and date >= " + AppSettings.dateHelper.addDays(System.currentTimeMillis(), -dayCount);
                    c = db.query("note", new String[]{"date", "intimate", "moods", "temp1"},
                            queryString, null, null, null, "date asc");
                    if (retryOnEmpty && (c == null || c.getCount() == 1)) {
                        c.close();
                        queryString = "uid = " + UserSession.getUid(context) + " and date <= " + System.currentTimeMillis();
                        c = db.query("note", new String[]{"date", "intimate", "moods", "temp1"},
                                queryString, null, null, null, "date asc");
                        // The stored range becomes 0, so later calls query all time directly.
                        AppSettings.setIntimateStatsRange(context, 0);
                    }
                } else {
                    String queryString = "uid = " + UserSession.getUid(context) + " and date <= " + System.currentTimeMillis();
                    c = db.query("note", new String[]{"date", "intimate", "moods", "temp1"},
                            queryString, null, null, null, "date asc");
                }

                if (c != null && c.getCount() > 0) {
                    int intimateCol = c.getColumnIndex("intimate");
                    int tempCol = c.getColumnIndex("temp1");
                    int moodsCol = c.getColumnIndex("moods");
                    // When useDateRange is false, rows are skipped until the first one with orgasm
                    // value 1 or 2. That row and every later intimate row are then counted.
                    boolean detected = useDateRange;
                    // once set, stays set for all following rows
                    boolean isSeminalDay = false;
                    while (c.moveToNext()) {
                        boolean isIntimate = c.getInt(intimateCol) == 1;
                        String temp = c.getString(tempCol);
                        String moods = c.getString(moodsCol);
                        // 1 = protected, 0 = unprotected, other values are counted as neither
                        int condom = !TextUtils.isEmpty(moods) && moods.startsWith("#") ? 1 : 0;
                        int organs = 0;
                        int sextimes = 1;
                        // With no temp1 JSON the row keeps orgasm 0 and sextimes 1, so it still
                        // counts as one time when intimate.
                        if (temp == null || temp.equals("") || temp.equals("null")) {
                        } else {
                            try {
                                JSONObject object = new JSONObject(temp);
                                organs = object.optInt("organsm", 0);
                                sextimes = object.optInt("sextimes", 1);
                                if (object.has("condom_int")) {
                                    // An explicit condom_int overrides the "#" prefix taken from
                                    // moods. Values other than 0 and 1 add to the total but to
                                    // neither protected nor unprotected.
                                    condom = object.optInt("condom_int", 0);
                                }
                            } catch (JSONException e) {
                                CrashReporter.getInstance().report(context, e);
                            }
                        }
                        // The else branch does not check isIntimate, so a row with orgasm value 1
                        // or 2 starts counting even if its intimate flag is 0.
                        if (detected) {
                            if (isIntimate) {
                                if (organs == 2) {
                                    totalSeminalDays++;
                                    isSeminalDay = true;
                                } else if (organs == 1) {
                                    isSeminalDay = true;
                                }
                                // Since isSeminalDay never resets, every intimate row after the
                                // first orgasm value 1 or 2 adds to totalDays, whatever its own
                                // value.
                                if (isSeminalDay) {
                                    totalDays++;
                                }
                                totalSextimes += sextimes;
                                if (condom == 1) {
                                    totalProtectedTimes += sextimes;
                                } else if (condom == 0) {
                                    totalUnprotectedTimes += sextimes;
                                }
                            }
                        } else {
                            if (organs == 2) {
                                detected = true;
                                isSeminalDay = true;
                                totalDays++;
                                totalSeminalDays++;
                                totalSextimes += sextimes;
                                if (condom == 1) {
                                    totalProtectedTimes += sextimes;
                                } else if (condom == 0) {
                                    totalUnprotectedTimes += sextimes;
                                }
                            } else if (organs == 1) {
                                detected = true;
                                isSeminalDay = true;
                                totalDays++;
                                totalSextimes += sextimes;
                                if (condom == 1) {
                                    totalProtectedTimes += sextimes;
                                } else if (condom == 0) {
                                    totalUnprotectedTimes += sextimes;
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
                    CrashReporter.getInstance().report(context, e);
                }
                totalSextimes = 0;
                totalProtectedTimes = 0;
                totalUnprotectedTimes = 0;
                totalDays = 0;
                totalSeminalDays = 0;
            } finally {
                // Close order is cursor, database, then whichever helper was created. The other
                // helper is still null.
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }

                if (openHelper != null) {
                    openHelper.close();
                }
                if (backupOpenHelper != null) {
                    backupOpenHelper.close();
                }
            }
        }
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(totalSextimes);
        list.add(totalProtectedTimes);
        list.add(totalUnprotectedTimes);
        list.add(totalDays);
        list.add(totalSeminalDays);
        return list;
    }

    /**
     * Average days per intimate record and average days per record with orgasm value 2,
     * counted from the first such record up to today; -1 where there are too few records.
     */
    public synchronized ArrayList<Integer> getAverageCycleLengths(Context context) {
        int monthsCount = AppSettings.getFrequencyStatsRange(context);
        // Unlike getNoteStatistics, an unknown range falls back to 30 days here.
        int dayCount = 30;
        switch (monthsCount) {
            case 1:
                dayCount = 30;
                break;
            case 2:
                dayCount = 90;
                break;
            case 3:
                dayCount = 180;
                break;
            case 4:
                dayCount = 360;
                break;
        }
        int totalDays = 0;
        int totalCycles = 0;
        int intimateCycles = 0;
        if (true) {
            SQLiteOpenHelper openHelper = null;
            SQLiteOpenHelper backupOpenHelper = null;
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                if (DatabaseConfig.useBackupDatabase(context)) {
                    backupOpenHelper = new BackupDatabaseHelper(context);
                    db = backupOpenHelper.getReadableDatabase();
                } else {
                    openHelper = new PeriodDatabaseHelper(context);
                    db = openHelper.getReadableDatabase();
                }

                if (monthsCount != 0) {
                    String queryString = "uid = " + UserSession.getUid(context) + " and date <= " + System.currentTimeMillis() + " and date >= " + AppSettings.dateHelper.addDays(System.currentTimeMillis(), -dayCount);
                    c = db.query("note", new String[]{"date", "intimate", "temp1"},
                            queryString, null, null, null, "date asc");
                    // An empty window falls back to all records up to now.
                    if (c == null || c.getCount() == 0) {
                        c.close();
                        queryString = "uid = " + UserSession.getUid(context) + " and date <= " + System.currentTimeMillis();
                        c = db.query("note", new String[]{"date", "intimate", "temp1"},
                                queryString, null, null, null, "date asc");
                        AppSettings.getFrequencyStatsRange(context);
                    }
                } else {
                    String queryString = "uid = " + UserSession.getUid(context) + " and date <= " + System.currentTimeMillis();
                    c = db.query("note", new String[]{"date", "intimate", "temp1"},
                            queryString, null, null, null, "date asc");
                }

                if (c != null && c.getCount() > 0) {
                    int yearCol = c.getColumnIndex("date");
                    int intimateCol = c.getColumnIndex("intimate");
                    int tempCol = c.getColumnIndex("temp1");
                    boolean detected = false;
                    long menstruationPeriodStartDate = 0;
                    long menstruationPeriodLength = 0;
                    while (c.moveToNext()) {
                        long date = c.getLong(yearCol);
                        boolean isIntimate = c.getInt(intimateCol) == 1;
                        String temp = c.getString(tempCol);
                        int organs = 0;
                        if (temp == null || temp.equals("") || temp.equals("null")) {
                        } else {
                            try {
                                JSONObject object = new JSONObject(temp);
                                organs = object.optInt("organsm", 0);
                            } catch (JSONException e) {
                                CrashReporter.getInstance().report(context, e);
                            }
                        }
                        // After the span opens, intimate rows and orgasm-2 rows are counted
                        // independently. A row can add to both, or to neither.
                        if (detected) {
                            if (isIntimate) {
                                intimateCycles++;
                            }
                            if (organs == 2) {
                                totalCycles++;
                            }
                        } else {
                            // The first record with orgasm value 2 opens the span and counts
                            // toward both averages.
                            if (organs == 2) {
                                detected = true;
                                intimateCycles++;
                                totalCycles++;
                                menstruationPeriodStartDate = date;
                                // The span is inclusive of both ends. If daysBetween gives 9, the
                                // length is 10.
                                menstruationPeriodLength = AppSettings.dateHelper.daysBetween(menstruationPeriodStartDate,
                                        System.currentTimeMillis()) + 1;
                            } else if (organs == 1 || isIntimate) {
                                detected = true;
                                intimateCycles++;
                                menstruationPeriodStartDate = date;
                                menstruationPeriodLength = AppSettings.dateHelper.daysBetween(menstruationPeriodStartDate,
                                        System.currentTimeMillis()) + 1;
                            }
                        }
                    }
                    // Added once, from the first qualifying record only. It stays 0 if no record
                    // qualified.
                    totalDays += (int) menstruationPeriodLength;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).handleDatabaseException(e);
                } else {
                    CrashReporter.getInstance().report(context, e);
                }
                // totalDays is left as is, but with both counts at 0 each result below becomes -1.
                totalCycles = 0;
                intimateCycles = 0;
            } finally {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }

                if (openHelper != null) {
                    openHelper.close();
                }
                if (backupOpenHelper != null) {
                    backupOpenHelper.close();
                }
            }
        }
        ArrayList<Integer> list = new ArrayList<Integer>();
        // At least two records are needed for an average. For example, a 10-day span with 4
        // intimate records gives 10 / 4 = 2.5, which rounds HALF_UP to 3.
        if (intimateCycles > 1) {
            // Multiplying by 1f forces float division before rounding. Integer division would
            // truncate 2.5 to 2.
            list.add(new BigDecimal(totalDays * 1f / intimateCycles).setScale(0, RoundingMode.HALF_UP).intValue());
        } else {
            list.add(-1);
        }
        if (totalCycles > 1) {
            list.add(new BigDecimal(totalDays * 1f / totalCycles).setScale(0, RoundingMode.HALF_UP).intValue());
        } else {
            list.add(-1);
        }
        return list;
    }

}
