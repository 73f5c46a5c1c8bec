package com.dralavia.periodcalendar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillRecord;
import com.dralavia.periodcalendar.pill.PillTakeAction;

import hi.AppSettings;
import hi.PeriodDatabaseHelper;
import hi.BackupDatabaseHelper;

import ii.UserDataCleaner;
import ii.DatabaseConfig;
import ii.UserSession;
import ii.NoteRecordManager;
import ii.PeriodRecordManager;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

import qi.CrashReporter;
import qi.DebugLogger;
import dm.PillAlarmManager;
import qi.EventLogger;
import qm.PillReminderScheduler;

/**
 * Util methods for common database operations.
 */
public class DatabaseUtils {
    /**
     * Delete all rows of user 0 from the user table except the last one.
     *
     * @param context the context.
     */
    public synchronized void deleteDuplicateUsers(Context context) {
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = null;
        SQLiteOpenHelper periodDatabaseHelper = null;
        SQLiteDatabase periodDatabase = null;
        try {
            periodDatabaseHelper = new PeriodDatabaseHelper(context);
            periodDatabase = periodDatabaseHelper.getReadableDatabase();
            cursor = periodDatabase.query("user", null, "uid=" + 0, null, null, null, null);
            if (cursor != null && cursor.getCount() > 1) {
                while (cursor.moveToNext()) {
                    // The query has no ORDER BY, so the row kept is whichever one the cursor
                    // returns last. With one matching row or none, nothing is collected.
                    if (!cursor.isLast()) {
                        ids.add(cursor.getInt(cursor.getColumnIndex("_id")));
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
            if (periodDatabase != null) {
                periodDatabase.close();
            }
            if (periodDatabaseHelper != null) {
                periodDatabaseHelper.close();
            }
        }

        // Resetting these means that if opening the helper below throws, the finally block will
        // not close the first phase's objects a second time.
        periodDatabase = null;
        periodDatabaseHelper = null;
        try {
            periodDatabaseHelper = new PeriodDatabaseHelper(context);
            periodDatabase = periodDatabaseHelper.getWritableDatabase();
            periodDatabase.beginTransaction();
            // If the read phase failed, ids is empty and the transaction commits with no deletes.
            for (int id : ids) {
                periodDatabase.delete("user", "_id=" + id, null);
            }
            periodDatabase.setTransactionSuccessful();
            periodDatabase.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).handleDatabaseException(e);
            } else {
                CrashReporter.getInstance().report(context, e);
            }
        } finally {
            if (periodDatabase != null) {
                periodDatabase.close();
            }
            if (periodDatabaseHelper != null) {
                periodDatabaseHelper.close();
            }
        }
    }

    /**
     * Check if the specified period record exists in the database.
     *
     * @param context the context.
     * @param period  the period compat object.
     * @return true if record exists.
     */
    public synchronized boolean hasPeriodWithUpdateTime(Context context, PeriodCompat period) {
        SQLiteDatabase db = null;
        SQLiteOpenHelper periodDatabaseHelper = null;
        SQLiteOpenHelper backupDatabaseHelper = null;
        Cursor cursor = null;
        boolean recordExist = false;
        try {
            if (DatabaseConfig.useBackupDatabase(context)) {
                backupDatabaseHelper = new BackupDatabaseHelper(context);
                db = backupDatabaseHelper.getReadableDatabase();
            } else {
                periodDatabaseHelper = new PeriodDatabaseHelper(context);
                db = periodDatabaseHelper.getReadableDatabase();
            }

            // Periods of the current user starting within 12 hours of the given start.
            cursor = db.query("period", null, "menses_start > " + (period.getMenses_start()
                            - 43200000L) + " and menses_start <  " + (period.getMenses_start()
                            + 43200000L) + " and uid=" + UserSession.getCurrentUid(context),
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    long start = cursor.getLong(cursor
                            .getColumnIndex("menses_start"));
                    // The query above spans 43200000 ms (12 h) on each side with exclusive bounds,
                    // so it can reach into the previous or next calendar day. Only rows whose
                    // formatted day equals the day of the given start count as a match.
                    if (AppSettings.dateUtil.formatDay(start)
                            .equals(AppSettings.dateUtil.formatDay(period.getMenses_start()))) {
                        String t1 = cursor.getString(cursor.getColumnIndex("temp1"));
                        // updateTime stays 0 when temp1 is empty or lacks an updateTime key, so
                        // such rows still count as existing. Only a stored negative updateTime
                        // skips a row. Malformed JSON in temp1 throws, is reported, and leaves the
                        // result false.
                        long updateTime = 0;
                        if (!TextUtils.isEmpty(t1)) {
                            JSONObject json = new JSONObject(t1);
                            updateTime = json.optLong("updateTime", updateTime);
                        }
                        if (updateTime >= 0) {
                            recordExist = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLogger.getInstance().log("checkPeriodExistDatabase: " + e.getMessage());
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
        return recordExist;
    }

    /**
     * Delete the user together with its notes and periods.
     *
     * @param context the context.
     * @param uid     the user id.
     * @return true if the user is deleted from the database.
     */
    public synchronized boolean deleteUser(Context context, int uid) {
        boolean result = false;
        SQLiteDatabase db = null;
        SQLiteOpenHelper periodDatabaseHelper = null;
        try {
            // The user is loaded before any delete so its uid and name can still be logged and
            // passed to UserDataCleaner. If the user is null, this line throws, the error is
            // reported, nothing is deleted, and false is returned.
            UserCompat user = getUser(context, uid);
            EventLogger.getInstance().log(context, "deleteUser" + user.getUid() + " " + user.getUsername());
            periodDatabaseHelper = new PeriodDatabaseHelper(context);
            db = periodDatabaseHelper.getWritableDatabase();
            // Notes, periods, the cleaner call and the user row share one transaction. If any step
            // throws, setTransactionSuccessful is never reached and result stays false.
            db.beginTransaction();
            db.delete("note", "uid=" + uid, null);
            db.delete("period", "uid=" + uid, null);
            UserDataCleaner.clear(context, user);
            db.delete("user", "uid=" + uid, null);
            db.setTransactionSuccessful();
            db.endTransaction();
            result = true;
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
        }
        // The data-changed flag is set only after every step of the transaction succeeded.
        if (result) {
            AppSettings.setDataChanged(context, true);
        }
        return result;
    }

    /**
     * Delete the database.
     *
     * @param context the context.
     * @param isPartner determine if the mode is for couple mode, i.e. partner mode.
     * @return true if the database is deleted.
     */
    public synchronized boolean deleteDatabaseFile(Context context, boolean isPartner) {
        // Partner mode keeps its data in a separate database file. deleteDatabase returns false
        // when the file could not be deleted, for example when it does not exist.
        if (isPartner) {
            return context.deleteDatabase(
                    "PC_Partner.db");
        } else {
            return context.deleteDatabase("PC.db");
        }
    }

    /**
     * Delete the note.
     *
     * @param context the context.
     * @param note    the note compat.
     * @return true if the note is deleted.
     */
    public synchronized boolean deleteNote(final Context context, final NoteCompat note) {
        SQLiteDatabase db = null;
        SQLiteOpenHelper periodDatabaseHelper = null;
        int result = 0;
        try {
            periodDatabaseHelper = new PeriodDatabaseHelper(context);
            db = periodDatabaseHelper.getWritableDatabase();
            // A result of 0 means no row had this id. In that case no replacement is inserted, no
            // pill work runs, and false is returned.
            result = db.delete("note", "_id = " + note.getId(), null);
            if (result > 0) {
                // A note with updateTime 0 and no sync id is only dropped locally, and its id is
                // set to -1. Any other note gets a blank replacement with the same recordId and
                // date and a current updateTime and editTime, so the date still has a row carrying
                // a newer update time.
                if (note.updateTime == 0L && TextUtils.isEmpty(note.getSyncId())) {
                    NoteRecordManager.remove(context, note);
                    // Reset the note id.
                    note.setId(-1L);
                } else {
                    // Otherwise insert an empty note for the same date.
                    NoteCompat newNote = new NoteCompat();
                    newNote.setRecordId(note.getRecordId());
                    newNote.setDate(note.getDate());
                    newNote.updateTime = System.currentTimeMillis();
                    newNote.editTime = System.currentTimeMillis();
                    ContentValues values = new ContentValues();
                    values.put("uid", note.getUid());
                    values.put("date", note.getDate());
                    values.put("temp1", newNote.getTemp1());
                    values.put("temp2", newNote.getTemp2());
                    values.put("temp3", newNote.getTemp3());
                    db.insert("note", null, values);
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
            if (db != null) {
                db.close();
            }
            if (periodDatabaseHelper != null) {
                periodDatabaseHelper.close();
            }
        }
        // Manage the pill reminders.
        if (result == 0) {
            return false;
        }
        // Pill reminder work runs on its own thread, and true is returned before it finishes. The
        // refresh and the data-changed flag at the end run even when the note had no pill take
        // actions.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (note.getPillTakeActions().size() > 0) {
                    AppSettings.pillDao.deleteRecordsOnDate(context, note.getDate());

                    // Reset pill reminders.
                    ArrayList<Pill> pillList = AppSettings.pillDao.getPills(context, UserSession.getCurrentUid(context));
                    ArrayList<PillTakeAction> alreadyCheckList = note.getPillTakeActions();
                    PillReminderScheduler alarmManager = new PillReminderScheduler();
                    for (PillTakeAction pillTakeActions : alreadyCheckList) {
                        // Actions with pillId 0 are skipped, so no reminder is cancelled or
                        // scheduled for them.
                        if (pillTakeActions.pillId == 0) {
                            continue;
                        }
                        // cancel the reminders of this pill
                        alarmManager.cancelReminders(context, pillTakeActions.pillId);

                        // add next alarm
                        ArrayList<PillRecord> recordList = AppSettings.pillDao
                                .getRecords(context, pillTakeActions.pillId, false);
                        // The reminders of this pill were already cancelled above. When the pill
                        // has no records left, none are scheduled again.
                        if (recordList != null && recordList.size() > 0) {
                            for (Pill item : pillList) {
                                if (item.getId() == pillTakeActions.pillId) {
                                    // Whatever the pill type, the first record in recordList is
                                    // the base for the next reminder.
                                    if (item.getType() != 11) {
                                        // Reset normal reminders.
                                        alarmManager.scheduleReminder(context, recordList.get(0), item);
                                    } else {
                                        // Pills of type 11 continue from the time of the first record in state 2, if any.
                                        long dismissedTime = -1L;
                                        for (PillRecord record : recordList) {
                                            if (record.getState(item) == 2) {
                                                dismissedTime = record.getTime();
                                                break;
                                            }
                                        }
                                        // -1 means no record in state 2 was found, so the normal
                                        // reminder is scheduled instead.
                                        if (dismissedTime != -1) {
                                            alarmManager.scheduleReminderAfter(context,
                                                    recordList.get(0), item, dismissedTime);
                                        } else {
                                            alarmManager
                                                    .scheduleReminder(context, recordList.get(0), item);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                PillAlarmManager.getInstance().refresh(context, true);
                AppSettings.setDataChanged(context, true);
            }
        }).start();
        return true;
    }

    /**
     * Delete the period record.
     *
     * @param context the context.
     * @param period  the period compat.
     * @return true if period record has been deleted.
     */
    public synchronized boolean deletePeriod(Context context, PeriodCompat period) {
        SQLiteDatabase db = null;
        SQLiteOpenHelper periodDatabaseHelper = null;
        int result = 0;
        try {
            // The delete spans 86400000 ms (24 h) on each side of the start with exclusive bounds.
            // Every period of the current user in that window is removed, which may be more than
            // one row, and result holds the number of rows deleted.
            long s = period.getStartDate();
            periodDatabaseHelper = new PeriodDatabaseHelper(context);
            db = periodDatabaseHelper.getWritableDatabase();
            // Periods of the current user starting within one day of the given start.
            result = db.delete("period", "menses_start > " + (s - 86400000L)
                            + " and menses_start < " + (s + 86400000L)
                            + " and uid = " + UserSession.getCurrentUid(context),
                    null);

            // The record manager is updated only when at least one row was actually deleted.
            if (result > 0) {
                PeriodRecordManager.remove(context, period);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLogger.getInstance().log("deletePeriod: " + e.getMessage());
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
        }

        if (result == 0) {
            return false;
        } else {
            AppSettings.setDataChanged(context, true);
            return true;
        }
    }

    /**
     * Delete the pill database.
     *
     * @param context the context.
     * @param isPartner determine if the mode is for couple mode, i.e. partner mode.
     * @return true if the database is deleted.
     */
    public synchronized boolean deletePillDatabaseFile(Context context, boolean isPartner) {
        // Partner mode uses its own pill database file, separate from the normal one.
        if (isPartner) {
            return context.deleteDatabase(
                    "PC_PILL_Partner.db");
        } else {
            return context.deleteDatabase("PC_PILL.db");
        }
    }
}
