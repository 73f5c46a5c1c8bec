package com.dralavia.periodcalendar.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import database.CalendarData;
import database.DatabaseHelper;
import database.ViewDatabaseHelper;
import utils.ViewModeUtils;
import utils.UserUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import report.ErrorReporter;

public class DatabaseUtils {

    /**
     * Searches the current user's notes for keyword, one page at a time. It reads from the
     * view-mode database and user when view mode is on. Synchronized, so calls on the same
     * instance run one at a time; each call opens and closes its own helper. On any exception the
     * error is reported and the notes gathered so far are returned, possibly none.
     */
    public synchronized ArrayList<NoteCompat> sqlQuery(Context context, String keyword, int from, int page) {
        int userId;
        ArrayList<NoteCompat> notes = new ArrayList<>();
        Cursor cursor = null;
        SQLiteOpenHelper helper = null;
        SQLiteDatabase db = null;
        boolean view = ViewModeUtils.isViewMode(context);
        try {
            if (!view) {
                helper = new DatabaseHelper(context);
                db = helper.getReadableDatabase();
            } else {
                helper = new ViewDatabaseHelper(context);
                db = helper.getReadableDatabase();
            }
            StringBuffer where = new StringBuffer();
            if (!view) {
                userId = UserUtils.getUserId(context);
            } else {
                userId = UserUtils.getViewUserId(context);
            }
            where.append("uid=" + userId + " and (note like ? escape '/' or note like ? escape '/' or note like ? escape '/' or pill like ? escape '/' or pill like ? escape '/' or pill like ? escape '/'");
            // Six arguments for the six placeholders: the keyword as typed, lower-cased and
            // upper-cased, first for note and then for pill.
            String[] selectionArgs = new String[]{
                    "%" + keyword + "%", "%" + keyword.toLowerCase() + "%", "%" + keyword.toUpperCase() + "%",
                    "%" + keyword + "%", "%" + keyword.toLowerCase() + "%", "%" + keyword.toUpperCase() + "%"};

            // The match is reversed here, keyword inside the label text. An empty keyword is
            // contained in every label, so every such clause is added.
            if (context.getResources().getString(R.string.oa).toLowerCase().trim().contains(keyword.toLowerCase())) {
                where.append(" or temp1 like '%ovulation_test%'");
            }
            //oneTest
            if (context.getResources().getString(R.string.ec_chart_item_ovulation_mark_positive).toLowerCase().trim().contains(keyword.toLowerCase())) {
                where.append(" or temp1 like '%ovulation_test\":1%'");
            }
            //twoTest
            if (context.getResources().getString(R.string.ec_chart_item_ovulation_mark_negative).toLowerCase().trim().contains(keyword.toLowerCase())) {
                where.append(" or temp1 like '%ovulation_test\":-1%'");
            }
            //search by name of new medicine
            if (context.getResources().getString(R.string.medicine).toLowerCase().trim().contains(keyword.toLowerCase())) {
                where.append(" or pill <> ''");
            }

            if (context.getResources().getString(R.string.mc_note).toLowerCase().trim().contains(keyword.toLowerCase())) {
                where.append(" or note <> ''");
            }

            if (context.getResources().getString(R.string.cervical_mucus).toLowerCase().trim().contains(keyword.toLowerCase())) {
                where.append(" or temp1 like '%cupSize%'");
            }
            if (context.getResources().getString(R.string.ec_dropdown_mood).toLowerCase().trim().contains(keyword.toLowerCase())) {
                where.append(" or (moods <> '' and moods <> '#')");
            }
            LinkedHashMap<Integer, String> moods = CalendarData.access.getMoods(context, "");
            // Mood ids are stored comma-terminated. The three patterns match an id after a comma,
            // after a leading '#', or at the very start.
            for (Integer i : moods.keySet()) {
                if (moods.get(i).toLowerCase().trim().contains(keyword.toLowerCase())) {
                    where.append(" or moods like '%,").append(i).append(",%'");
                    where.append(" or moods like '#").append(i).append(",%'");
                    where.append(" or moods like '").append(i).append(",%'");
                }
            }
            if (context.getResources().getString(R.string.stats_symptoms).toLowerCase().trim().contains(keyword.toLowerCase())) {
                where.append(" or symptoms <> ''");
            }
            LinkedHashMap<Integer, String> symptoms = CalendarData.access.getSymptoms(context, "");
            // Symptom entries are "id:" and separated by '#'. The two patterns match an id after a
            // '#' or at the start.
            for (Integer i : symptoms.keySet()) {
                if (symptoms.get(i).toLowerCase().trim().contains(keyword.toLowerCase())) {
                    where.append(" or symptoms like '%#").append(i).append(":%'");
                    where.append(" or symptoms like '").append(i).append(":%'");
                }
            }

            // The ")" closes the group opened after "uid=", so every "or" clause stays bound to
            // this user. Page is 1-based and one more row than the page size is fetched: from=20,
            // page=2 gives offset 20 and up to 21 rows.
            cursor = db.query("note", null, where.append(")").toString(), selectionArgs, null, null,
                    "date desc limit " + (page - 1) * from + "," + (from + 1));
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    int id_index = cursor.getColumnIndex("_id");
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
                    while (cursor.moveToNext()) {
                        long id = cursor.getInt(id_index);
                        int uid = cursor.getInt(uid_index);
                        long date = cursor.getLong(date_index);
                        int intimate = cursor.getInt(intimate_index);
                        String note = cursor.getString(note_index);
                        String pill = cursor.getString(pill_index);
                        double temperature = cursor.getDouble(temperature_index);
                        double weight = cursor.getDouble(weight_index);
                        String symptom = cursor.getString(symptoms_index);
                        String mood = cursor.getString(moods_index);
                        String temp1 = cursor.getString(temp1_index);
                        String temp2 = "";
                        String temp3 = "";
                        if (temp2_index != -1) {
                            temp2 = cursor.getString(temp2_index);
                        }
                        if (temp3_index != -1) {
                            temp3 = cursor.getString(temp3_index);
                        }
                        NoteCompat n = new NoteCompat(id, uid, date, intimate, note, pill, temperature, weight, symptom, mood, temp1, temp2, temp3);
                        notes.add(n);
                    }
                }
            }
            // Mark notes inside a recorded period (1) or inside a predicted period (2)
            if (notes.size() > 0) {
                // Rows are sorted date desc, so the last note is the earliest and the first is the
                // latest; this bounds the period lookup.
                ArrayList<PeriodCompat> p_list = CalendarData.access.getPeriodsBetween(context,
                        notes.get(notes.size() - 1).getDate(), notes.get(0).getDate());
                for (int i = 0; i < notes.size(); i++) {
                    NoteCompat current = notes.get(i);
                    // Point types of 3 or more are left unchanged.
                    if (current.getPointType() >= 3) {
                        continue;
                    }
                    boolean get = false;
                    for (int j = 0; j < p_list.size(); j++) {
                        long start = p_list.get(j).getMenses_start();
                        int length = Math.abs(p_list.get(j).getMensesLength(true));
                        // The end is inclusive: with start at day 0 and length 5, notes up to day
                        // 5 are marked.
                        if (current.getDate() >= start && current.getDate() <= start + length * 86400000L) {
                            current.setPointType(1);
                            get = true;
                            break;
                        }
                    }
                    if (get) {
                        continue;
                    }
                    // Prediction projects the first period in the list forward by whole cycles.
                    // With a 28-day cycle, a note on day 60 gives n=2, so that cycle starts on day
                    // 56. With a default length of 5, days=6 and the note is marked if it falls
                    // before day 62. Notes less than one cycle after menses_start are never marked
                    // here.
                    if (CalendarData.getPeriods(context).size() > 0) {
                        long menses_start = CalendarData.access.normalizeDate(((PeriodCompat) CalendarData.getPeriods(context).get(0)).getMenses_start());
                        long period_length = ((PeriodCompat) CalendarData.getPeriods(context).get(0)).getPeriod_length() * 86400000L;
                        int days = CalendarData.access.getDefaultMensesLength(context) + 1;
                        // Keeps the division below from running with a zero cycle length.
                        if (period_length > 0) {
                            if (current.getDate() >= menses_start + period_length) {
                                long n = (current.getDate() - menses_start) / period_length;
                                long stopDate = menses_start + (n * (period_length)) + (days * 86400000L);
                                if (current.getDate() < stopDate) {
                                    current.setPointType(2);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) context;
                activity.handleDatabaseException(e);
            } else {
                ErrorReporter.getInstance().report(context, e);
            }
        } finally {
            // Closed in reverse order of opening: cursor, then database, then helper.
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
        return notes;
    }
}
