/*
 * Exports the current user's period calendar to a plain-text file with one line per recorded fact,
 * each line holding a display date, a tab and a localized label or value, ending in CRLF.
 * exportToFile walks the stored date range in 300-day windows. For each window, buildCellMap folds
 * period records and notes into one Cell per calendar day, and writeRecords sorts those days and
 * appends their lines to a single shared output stream. Progress goes to a Handler three times per
 * window. I/O and JSON failures are recorded through CrashReporter instead of being thrown, and
 * the file path is returned either way.
 */
package app.backup2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.view.MoodCatalog;
import com.dralavia.periodcalendar.view.SymptomTypeData;

import app.core.DateUtils;
import app.core.PeriodCalculator;
import app.core.PeriodDao;
import app.log.CrashReporter;
import app.remoteconfig.SettingsUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields: the context, calculator, DAO, locale and handler are all passed in on each call,
 * so exports do not share state through the instance.
 */
public class PeriodExporter {

    /**
     * Builds a map from the calculator's day key to a Cell for periods whose menses_start lies in
     * the half-open range [startPeriod, endPeriod) and notes whose date lies in the same range. A
     * Cell flags a menses start or end, a pregnancy start, a pregnancy prediction, and/or holds a
     * note.
     */
    private HashMap<String, Cell> buildCellMap(
            final Context context, final PeriodCalculator calculator, PeriodDao periodDao,
            long startPeriod, long endPeriod) {
        // Both queries filter on the current uid, so the file only ever contains the active user's
        // data. The upper bound is exclusive so that consecutive windows never return the same
        // record twice.
        ArrayList<PeriodCompat> periodList = periodDao.queryPeriods(context,
                "uid = " + SettingsUtils.getCurrentUid(context)
                        + " and "
                        + "menses_start >= " + startPeriod
                        + " and "
                        + "menses_start< " + endPeriod, "", true);
        ArrayList<NoteCompat> noteList = periodDao.getNotesWhere(context,
                "uid = " + SettingsUtils.getCurrentUid(context) + " and " + "date >= " + startPeriod
                        + " and " + "date< " + endPeriod);
        HashMap<String, Cell> calendarCellMap = new HashMap<>();
        for (PeriodCompat periodCompat : periodList) {
            Cell cell;
            // For a pregnancy, the start day is flagged as pregnant and the day |period_length|
            // days later gets the prediction flag. For example, a start of day D with
            // period_length 280 flags D+280.
            if (periodCompat.isPregnancy()) {
                cell = new Cell();
                cell.setPrenancy(true);
                // put replaces any Cell already stored at this start day, while the end and
                // prediction markers below merge into an existing Cell. Which flags survive on a
                // shared day therefore depends on the order of the records.
                calendarCellMap.put(calculator.toDateKey(periodCompat.getMenses_start()), cell);
                // The derived day can fall past endPeriod. It is still stored in this window's
                // map, so it is written with this window's batch.
                String key = calculator.addDaysKey(periodCompat.getMenses_start(), Math.abs(periodCompat.getPeriod_length()));
                if (calendarCellMap.containsKey(key)) {
                    calendarCellMap.get(key).setPrediction(true);
                } else {
                    cell = new Cell();
                    cell.setPrediction(true);
                    calendarCellMap.put(key, cell);
                }
            } else {
                cell = new Cell();
                cell.setMensesStart(true);
                calendarCellMap.put(calculator.toDateKey(periodCompat.getMenses_start()), cell);
                // The end day is the start plus the absolute value of getMensesLengthSafe(true).
                // For example, a start of day D with length 5 gives D+5.
                String key = calculator.addDaysKey(periodCompat.getMenses_start(), Math.abs(periodCompat.getMensesLengthSafe(true)));
                // Round-trips the current time through a day key so that the comparison below
                // works on whole days rather than on the time of day.
                long nowDate = calculator.keyToMillis(calculator.toDateKey(System.currentTimeMillis()));
                // An end marker is written when the non-defaulted length is zero or positive, or
                // when the computed end day is already before today. A record with a negative
                // length and an end of today or later gets a start line only.
                if (periodCompat.getMensesLengthSafe(false) >= 0 || calculator.keyToMillis(key) < nowDate) {
                    if (calendarCellMap.containsKey(key)) {
                        calendarCellMap.get(key).setMensesEnd(true);
                    } else {
                        cell = new Cell();
                        cell.setMensesEnd(true);
                        calendarCellMap.put(key, cell);
                    }
                }
            }
        }
        periodList.clear();
        // Each note attaches to the Cell of its day, creating one if needed. If two notes share a
        // day, setNote leaves the later one in the list.
        for (NoteCompat note : noteList) {
            String noteDay = calculator.toDateKey(note.getDate());
            if (calendarCellMap.containsKey(noteDay)) {
                calendarCellMap.get(noteDay).setNote(note);
            } else {
                Cell cell = new Cell();
                cell.setNote(note);
                calendarCellMap.put(noteDay, cell);
            }
        }
        noteList.clear();
        return calendarCellMap;
    }

    /**
     * Takes a pooled Message, puts the percentage in arg1 and the what code 4 on it, and posts it
     * to the handler. The handler then receives it on its own looper thread.
     */
    private void sendProgress(Handler handler, int value) {
        Message msg = Message.obtain();
        msg.arg1 = value;
        msg.what = 4;
        handler.sendMessage(msg);
    }

    /**
     * Turns one window's cells into text, with the days in chronological order. Within a day, the
     * line order is: start, end, pregnancy, prediction, ovulation, note, pills, symptoms, mood,
     * weight, temperature, intercourse. The whole batch is written to fop at the end.
     */
    private void writeRecords(Context context, final PeriodCalculator calculator,
            FileOutputStream fop, HashMap<String, Cell> calendarMap, Locale currentLocale) {
        Object[] key = calendarMap.keySet().toArray();
        // Keys are sorted by their millisecond value instead of by string order, so the order does
        // not depend on the textual format of the key.
        Arrays.sort(key, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                long l1 = calculator.keyToMillis(lhs.toString());
                long l2 = calculator.keyToMillis(rhs.toString());
                // Uses explicit comparisons instead of returning l1 - l2, which could overflow the
                // int result for millisecond values far apart.
                return l1 > l2 ? 1 : (l1 == l2 ? 0 : -1);
            }
        });
        // The window's entire text is accumulated in memory before it is written, so memory use
        // grows with the number of days and facts in a 300-day span.
        StringBuffer sb = new StringBuffer();
        for (Object aKey : key) {
            Cell cell = calendarMap.get(aKey);
            String dateString = calculator.formatDisplayDate(context, calculator.keyToMillis(aKey.toString()), currentLocale);
            if (cell.isMensesStart()) {
                sb.append(dateString);
                sb.append("\t");
                sb.append(context.getString(R.string.main_period_start));
                sb.append("\r\n");
            }
            if (cell.isMensesEnd()) {
                sb.append(dateString);
                sb.append("\t");
                sb.append(context.getString(R.string.main_period_end));
                sb.append("\r\n");
            }
            if (cell.isPrenancy()) {
                sb.append(dateString);
                sb.append("\t");
                sb.append(context.getString(R.string.i_now_pregnancy));
                sb.append("\r\n");
            }
            if (cell.isPrediction()) {
                sb.append(dateString);
                sb.append("\t");
                sb.append(context.getString(R.string.pregnancy_over));
                sb.append("\r\n");
            }
            // The ovulation result is written only when the note text is non-null. A negative
            // value prints result_negative, a positive value prints result_position, and zero
            // prints nothing.
            if (cell.getNote().getNote() != null) {
                if (cell.getNote().getOvulationTest() < 0) {
                    sb.append(dateString);
                    sb.append("\t");
                    sb.append(context.getResources().getString(R.string.notelist_ovulation_test));
                    sb.append(":");
                    sb.append(context.getResources().getString(R.string.result_negative));
                    sb.append("\r\n");
                } else if (cell.getNote().getOvulationTest() > 0) {
                    sb.append(dateString);
                    sb.append("\t");
                    sb.append(context.getResources().getString(R.string.notelist_ovulation_test));
                    sb.append(":");
                    sb.append(context.getResources().getString(R.string.result_position));
                    sb.append("\r\n");
                }
            }
            if (cell.getNote().getNote() != null && !cell.getNote().getNote().equals("")) {
                sb.append(dateString);
                sb.append("\t");
                sb.append(context.getResources().getString(R.string.notelist_note));
                sb.append(":");
                sb.append(cell.getNote().getNote());
                sb.append("\r\n");
            }
            if (cell.getNote().getPillNames() != null && !cell.getNote().getPillNames().equals("")) {
                sb.append(dateString);
                sb.append("\t");
                sb.append(context.getResources().getString(R.string.notelist_pill));
                sb.append(":");
                sb.append(cell.getNote().getPillNames());
                sb.append("\r\n");
            }
            // The symptom string is parsed into four buckets, one for each severity type 1 to 4.
            // Tokens of any other type are skipped.
            if (!TextUtils.isEmpty(cell.getNote().getSymptoms())) {
                LinkedHashMap<Integer, HashMap<String, Integer>> symptomMap = new SymptomTypeData(context).getSymptoms();
                String symptomString = cell.getNote().getSymptoms();
                // Entries are "id:type" separated by '#'
                StringTokenizer st = new StringTokenizer(symptomString, "#");
                StringBuffer symptom_type1 = new StringBuffer();
                StringBuffer symptom_type2 = new StringBuffer();
                StringBuffer symptom_type3 = new StringBuffer();
                StringBuffer symptom_type4 = new StringBuffer();
                // An empty rename JSON means the default resource names are used. Otherwise, a
                // custom name, when one exists, replaces the default for that symptom id.
                String rename = DateUtils.getSymptomRenameJson(context);
                if (rename.equals("")) {
                    while (st.hasMoreElements()) {
                        String temp = st.nextElement() + "";
                        // The token is split at its last colon, so "12:3" yields id 12 and type 3.
                        int id = Integer.valueOf(temp.substring(0, temp.lastIndexOf(":")));
                        int type = Integer.valueOf(temp.substring(temp.lastIndexOf(":") + 1));
                        switch (type) {
                            case 1:
                                symptom_type1.append(context.getResources().getString(symptomMap.get(id).get("name")));
                                symptom_type1.append(",");
                                break;
                            case 2:
                                symptom_type2.append(context.getResources().getString(symptomMap.get(id).get("name")));
                                symptom_type2.append(",");
                                break;
                            case 3:
                                symptom_type3.append(context.getResources().getString(symptomMap.get(id).get("name")));
                                symptom_type3.append(",");
                                break;
                            case 4:
                                symptom_type4.append(context.getResources().getString(symptomMap.get(id).get("name")));
                                symptom_type4.append(",");
                                break;
                        }
                    }

                } else {
                    try {
                        // The rename JSON is an object whose symp_rename_list array holds objects
                        // keyed by the symptom id as a string. The first object that contains the
                        // id supplies the name.
                        JSONArray jsonArray = new JSONObject(rename).getJSONArray("symp_rename_list");
                        boolean exist = false;
                        while (st.hasMoreElements()) {
                            String temp = st.nextElement() + "";
                            int id = Integer.valueOf(temp.substring(0, temp.lastIndexOf(":")));
                            int type = Integer.valueOf(temp.substring(temp.lastIndexOf(":") + 1));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (object.has(id + "")) {
                                    switch (type) {
                                        case 1:
                                            symptom_type1.append(object.get(id + "").toString());
                                            symptom_type1.append(",");
                                            break;
                                        case 2:
                                            symptom_type2.append(object.get(id + "").toString());
                                            symptom_type2.append(",");
                                            break;
                                        case 3:
                                            symptom_type3.append(object.get(id + "").toString());
                                            symptom_type3.append(",");
                                            break;
                                        case 4:
                                            symptom_type4.append(object.get(id + "").toString());
                                            symptom_type4.append(",");
                                            break;
                                    }
                                    exist = true;
                                    break;
                                }
                            }
                            // When no rename object has this id, the name falls back to the string
                            // resource named in the symptom catalog.
                            if (!exist) {
                                switch (type) {
                                    case 1:
                                        symptom_type1.append(context.getResources().getString(symptomMap.get(id).get("name")));
                                        symptom_type1.append(",");
                                        break;
                                    case 2:
                                        symptom_type2.append(context.getResources().getString(symptomMap.get(id).get("name")));
                                        symptom_type2.append(",");
                                        break;
                                    case 3:
                                        symptom_type3.append(context.getResources().getString(symptomMap.get(id).get("name")));
                                        symptom_type3.append(",");
                                        break;
                                    case 4:
                                        symptom_type4.append(context.getResources().getString(symptomMap.get(id).get("name")));
                                        symptom_type4.append(",");
                                        break;
                                }
                            } else {
                                // exist is reset after a renamed token so that the next token
                                // starts with a false flag.
                                exist = false;
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed rename JSON stops the parsing. The symptom line below is
                        // still written with whatever was collected before the error.
                        CrashReporter.getInstance().recordException2(context, e);
                    }
                }
                // The label is written as soon as the symptom string is non-empty, even if every
                // bucket ends up empty.
                sb.append(dateString + "\t" + context.getResources().getString(R.string.notelist_symptom) + ":");
                // The buckets are written from the most severe down, each prefixed with as many
                // '+' as its type, with the trailing comma dropped and ';' appended. For example,
                // "5:4#3:2" gives "++++name5;++name3;".
                if (symptom_type4.length() > 0) {
                    sb.append("++++");
                    sb.append(symptom_type4.substring(0, symptom_type4.length() - 1));
                    sb.append(";");
                }
                if (symptom_type3.length() > 0) {
                    sb.append("+++");
                    sb.append(symptom_type3.substring(0, symptom_type3.length() - 1));
                    sb.append(";");
                }
                if (symptom_type2.length() > 0) {
                    sb.append("++");
                    sb.append(symptom_type2.substring(0, symptom_type2.length() - 1));
                    sb.append(";");
                }
                if (symptom_type1.length() > 0) {
                    sb.append("+");
                    sb.append(symptom_type1.substring(0, symptom_type1.length() - 1));
                    sb.append(";");
                }
                sb.append("\r\n");
            }
            if (cell.getNote().getMoods() != null && !cell.getNote().getMoods().equals("")) {
                // The moods string is a comma-separated list of mood ids. Its leading '#' is the
                // condom marker used further down.
                LinkedHashMap<Integer, HashMap<String, Integer>> moodMap = new MoodCatalog(context).getOrderedMoods();
                String moodString = cell.getNote().getMoods();
                // A moods string of just "#" becomes empty, so no mood line is written, although
                // the intercourse line can still be.
                if (moodString.startsWith("#")) {
                    if (moodString.length() > 1) {
                        moodString = moodString.substring(1);
                    } else {
                        moodString = "";
                    }
                }
                StringTokenizer st = new StringTokenizer(moodString, ",");
                StringBuffer mood = new StringBuffer();
                String rename = DateUtils.getMoodRenameJson(context);
                if (rename.equals("")) {
                    while (st.hasMoreElements()) {
                        // Each id maps through the ordered mood catalog to a string resource, and
                        // every name gets a trailing comma that is trimmed before output.
                        mood.append(context.getResources().getString(moodMap.get(Integer.valueOf(st.nextElement() + "")).get("name")) + ",");
                    }
                } else {
                    try {
                        // Uses the same structure as the symptom renames: the first object in
                        // mood_rename_list that contains the mood id supplies its name.
                        JSONArray jsonArray = new JSONObject(rename).getJSONArray("mood_rename_list");
                        boolean exist = false;
                        while (st.hasMoreElements()) {
                            String moodKey = st.nextElement() + "";
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (object.has(moodKey)) {
                                    mood.append(object.get(moodKey).toString());
                                    mood.append(",");
                                    exist = true;
                                    break;
                                }
                            }
                            if (!exist) {
                                mood.append(context.getResources().getString(moodMap.get(Integer.valueOf(moodKey)).get("name")));
                                mood.append(",");
                            } else {
                                exist = false;
                            }
                        }
                    } catch (JSONException e) {
                        CrashReporter.getInstance().recordException2(context, e);
                    }
                }
                // A mood line is emitted only if at least one name was produced.
                if (mood.length() > 0) {
                    sb.append(dateString);
                    sb.append("\t");
                    sb.append(context.getResources().getString(R.string.notelist_mood));
                    sb.append(":");
                    sb.append(mood.substring(0, mood.length() - 1));
                    sb.append("\r\n");
                }
            }
            // A weight of zero counts as not recorded. The stored value is treated as pounds: unit
            // 0 prints it unchanged with the lb suffix.
            if (cell.getNote().getWeight() != 0) {
                if (SettingsUtils.getWeightUnit(context) == 0) {
                    BigDecimal b1 = new BigDecimal(cell.getNote().getWeight());
                    // Rounds half-up to two decimals. doubleValue then drops trailing zeros, so
                    // 150 prints as 150.0.
                    b1 = b1.setScale(2, BigDecimal.ROUND_HALF_UP);
                    sb.append(dateString);
                    sb.append("\t");
                    sb.append(context.getString(R.string.notelist_weight));
                    sb.append(":");
                    sb.append(b1.doubleValue());
                    sb.append(context.getString(R.string.lb));
                    sb.append("\r\n");
                } else {
                    BigDecimal b1 = new BigDecimal(cell.getNote().getWeight());
                    // Multiplies by the pounds-to-kilograms factor, so 150 becomes 68.0388555 and,
                    // after rounding, 68.04 kg. Rounding to two places also absorbs the inexact
                    // binary form of the double literal.
                    BigDecimal b2 = new BigDecimal(0.45359237);
                    b1 = b1.multiply(b2);
                    b1 = b1.setScale(2, BigDecimal.ROUND_HALF_UP);
                    sb.append(dateString);
                    sb.append("\t");
                    sb.append(context.getString(R.string.notelist_weight));
                    sb.append(":");
                    sb.append(b1.doubleValue());
                    sb.append(context.getString(R.string.kg));
                    sb.append("\r\n");
                }
            }
            // A temperature of zero counts as not recorded. The stored value is Celsius and is
            // printed with the ℃ sign when the unit setting is 0.
            if (cell.getNote().getTemperature() != 0) {
                BigDecimal b3 = new BigDecimal(cell.getNote().getTemperature());
                if (SettingsUtils.getTemperatureUnit(context) == 0) {
                    b3 = b3.setScale(2, BigDecimal.ROUND_HALF_UP);
                    sb.append(dateString);
                    sb.append("\t");
                    sb.append(context.getString(R.string.notelist_temp));
                    sb.append(":");
                    sb.append(b3.doubleValue());
                    sb.append("\u2103");
                    sb.append("\r\n");
                } else {
                    // Fahrenheit is C × 9 / 5 + 32, with the division carried to five places
                    // before the final two-place rounding. For example, 36.6 becomes 65.88 + 32 =
                    // 97.88 ℉.
                    BigDecimal b2 = new BigDecimal(9);
                    b2 = b3.multiply(b2);
                    b2 = b2.divide(new BigDecimal(5), 5, BigDecimal.ROUND_HALF_UP);
                    b2 = b2.add(new BigDecimal(32));
                    b2 = b2.setScale(2, BigDecimal.ROUND_HALF_UP);
                    sb.append(dateString);
                    sb.append("\t");
                    sb.append(context.getString(R.string.notelist_temp));
                    sb.append(":");
                    sb.append(b2.doubleValue());
                    sb.append("\u2109");
                    sb.append("\r\n");
                }
            }
            if (cell.getNote().isIntimate()) {
                // A leading '#' in the moods string marks intercourse with a condom
                if (cell.getNote().getMoods().startsWith("#")) {
                    sb.append(dateString);
                    sb.append("\t");
                    sb.append(context.getString(R.string.notelist_intercourse));
                    sb.append("(");
                    sb.append(context.getString(R.string.notelist_with_condom));
                    sb.append(")");
                    sb.append("\r\n");
                } else {
                    sb.append(dateString);
                    sb.append("\t");
                    sb.append(context.getString(R.string.notelist_intercourse));
                    sb.append("(");
                    sb.append(context.getString(R.string.notelist_no_condom));
                    sb.append(")");
                    sb.append("\r\n");
                }
            }
        }
        try {
            // getBytes uses the platform default charset. A write failure is recorded, and the
            // export goes on with the next window.
            fop.write(sb.toString().getBytes());
        } catch (IOException e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
    }

    /**
     * Writes the full export and returns the target path, which is returned even when opening or
     * writing the file failed. Progress updates are sent through handler while the export runs.
     */
    public String exportToFile(Context context,
            PeriodCalculator calculator, final PeriodDao periodDao,
            Locale currentLocale, Handler handler) {

        String currentDay = calculator.toDateKey(System.currentTimeMillis());
        // The name combines the app name with today's day key, so a second export on the same day
        // reuses the same file.
        String file = BackupUtils2.getHistoryDir(context)
                + "/" + context.getString(R.string.app_name) + "-" + currentDay + ".txt";
        FileOutputStream fop = null;
        try {
            File txt = new File(file);
            if (!txt.exists()) {
                txt.createNewFile();
            }
            // Opening without append truncates any earlier file of the same name before the
            // windows are written.
            fop = new FileOutputStream(txt);
            // dateRange[0] and dateRange[1] bound the stored data. dateRange[0] is advanced in
            // place and serves as the cursor for the windows.
            long[] dateRange = periodDao.getDateRange(context);
            // Data is exported in 300-day windows, each reporting progress three times
            float progreeValue = 100f / ((float) ((dateRange[1] - dateRange[0]) / 25920000000L + 1) * 3f);
            // Each step is 100 / ((span / 300 days + 1) × 3), where the division is on longs. For
            // a 400-day span, that gives 2 windows and 6 steps of about 16.67 each. Float rounding
            // and the int cast can leave the last value just under 100.
            float currentProgress = 0f;
            while (true) {
                currentProgress = currentProgress + progreeValue;
                sendProgress(handler, (int) (currentProgress));
                // Each window covers 300 days from the cursor. Because the queries are exclusive
                // at endPeriod, the next window begins exactly where this one stops.
                long endPeriod = calculator.addDaysMillis(dateRange[0], 300);
                currentProgress = currentProgress + progreeValue;
                sendProgress(handler, (int) (currentProgress));
                HashMap<String, Cell> calendarCellMap = buildCellMap(
                        context, calculator, periodDao, dateRange[0], endPeriod);
                // The cursor moves before the batch is written. This works because buildCellMap
                // has already taken its bounds by value.
                dateRange[0] = endPeriod;
                writeRecords(context, calculator, fop, calendarCellMap, currentLocale);
                currentProgress = currentProgress + progreeValue;
                sendProgress(handler, (int) (currentProgress));
                calendarCellMap.clear();
                // The loop stops only after a window's end passes the last date. For a span of
                // exactly 300 days, this means a second window is still read.
                if (endPeriod > dateRange[1]) {
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            CrashReporter.getInstance().recordException2(context, e);
        } catch (IOException e) {
            CrashReporter.getInstance().recordException2(context, e);
        } finally {
            // The stream is flushed and closed whether or not an error occurred, and a close
            // failure is only recorded.
            try {
                if (fop != null) {
                    fop.flush();
                    fop.close();
                }
            } catch (IOException e) {
                CrashReporter.getInstance().recordException2(context, e);
            }
        }
        // Callers get the path without any signal of whether the content was fully written.
        return file;
    }

}
