// The ten rows of the older day-note page (NoteActivity), keyed and identified 1 to 10: period start, period end, note, pill, symptoms, moods, weight, temperature, intercourse, ovulation test. Rows with an editor open it with their number as the request code.
package com.dralavia.periodcalendar.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.data.AppConfig;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.subnote.NoteAddNoteActivity;
import com.dralavia.periodcalendar.subnote.NoteMoodActivity;
import com.dralavia.periodcalendar.subnote.NotePillActivity;
import com.dralavia.periodcalendar.subnote.NoteSymptomActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import app.theme.ThemeResources;

class NoteRowsBuilder {

    private final Activity activity;
    private final Cell cell;

    NoteRowsBuilder(Activity activity, Cell cell) {
        this.activity = activity;
        this.cell = cell;
    }

    HashMap<Integer, View> build() {
        HashMap<Integer, View> rows = new LinkedHashMap<>();
        rows.put(1, checkRow(R.layout.notelist_period_start, 1, cell.isMensesStart() && !cell.isPrediction()));
        rows.put(2, checkRow(R.layout.notelist_period_end, 2, cell.isMensesEnd() && !cell.isPrediction()));
        rows.put(3, textRow(3, R.string.notelist_note, cell.getNote().getNote(), NoteAddNoteActivity.class));
        rows.put(4, textRow(4, R.string.notelist_pill, cell.getNote().getPill(), NotePillActivity.class));
        rows.put(5, iconRow(5, R.string.notelist_symptom, symptomIcons(), NoteSymptomActivity.class));
        rows.put(6, iconRow(6, R.string.notelist_mood, moodIcons(), NoteMoodActivity.class));
        rows.put(7, valueRow(7, R.string.notelist_weight, weightText(), ThemeResources.getNoteWeightClass(activity)));
        rows.put(8, valueRow(8, R.string.notelist_temp, temperatureText(), ThemeResources.getNoteTempClass(activity)));
        rows.put(9, checkRow(R.layout.notelist_intercourse, 9, cell.getNote().isIntimate()));
        View ovulation = inflate(R.layout.notelist_ovulation);
        int test = cell.getNote().getOvulationTest();
        ((TextView) ovulation.findViewById(R.id.test_result)).setText(test > 0 ? "+" : test < 0 ? "-" : "");
        ovulation.setId(10);
        rows.put(10, ovulation);
        return rows;
    }

    private View inflate(int layout) {
        View view = LayoutInflater.from(activity).inflate(layout, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** A row with a box; a tap on the row turns it over (applied on save). */
    private View checkRow(int layout, int id, boolean checked) {
        View row = inflate(layout);
        final CheckBox box = (CheckBox) row.findViewById(R.id.is_selected);
        box.setClickable(false);
        box.setChecked(checked);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                box.setChecked(!box.isChecked());
            }
        });
        row.setId(id);
        return row;
    }

    private void opensEditor(View row, final int id, final Class<?> editor) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, editor);
                intent.putExtra("from", 0);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, id);
            }
        });
    }

    private View textRow(int id, int tip, String text, Class<?> editor) {
        View row = inflate(R.layout.notelist_note_pill);
        ((TextView) row.findViewById(R.id.note_pill_tip)).setText(tip);
        ((TextView) row.findViewById(R.id.note_pill)).setText(text);
        opensEditor(row, id, editor);
        opensEditor(row.findViewById(R.id.bt_more), id, editor);
        row.setId(id);
        return row;
    }

    private View iconRow(int id, int tip, java.util.List<Integer> icons, Class<?> editor) {
        View row = inflate(R.layout.notelist_sptom_mood);
        ((TextView) row.findViewById(R.id.sptom_mood_tip)).setText(tip);
        LinearLayout list = (LinearLayout) row.findViewById(R.id.sptom_mood);
        int size = (int) (30 * AppConfig.density);
        // At most three icons, then the total in brackets.
        for (int i = 0; i < icons.size(); i++) {
            if (i < 3) {
                ImageView image = new ImageView(activity);
                image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                image.setImageResource(icons.get(i));
                list.addView(image);
            } else {
                TextView more = new TextView(activity);
                more.setTextColor(0xff796145);
                more.setText("(" + icons.size() + ")");
                list.addView(more);
                break;
            }
        }
        opensEditor(row, id, editor);
        opensEditor(row.findViewById(R.id.bt_more), id, editor);
        row.setId(id);
        return row;
    }

    private View valueRow(int id, int tip, String text, Class<?> editor) {
        View row = inflate(R.layout.notelist_weight_temp);
        ((TextView) row.findViewById(R.id.weight_temp_tip)).setText(tip);
        TextView value = (TextView) row.findViewById(R.id.weight_temp);
        if (text.isEmpty()) {
            value.setBackgroundResource(R.drawable.button_next_arrow);
        }
        value.setText(text);
        opensEditor(row, id, editor);
        row.setId(id);
        return row;
    }

    /** Symptoms are "id:level" tokens separated by "#". */
    private java.util.List<Integer> symptomIcons() {
        java.util.List<Integer> icons = new java.util.ArrayList<>();
        StringTokenizer tokens = new StringTokenizer(cell.getNote().getSymptoms(), "#");
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            int colon = token.lastIndexOf(":");
            HashMap map = colon > 0 ? (HashMap) SymptomMoodList.getSymptoms().get(Integer.valueOf(token.substring(0, colon))) : null;
            if (map != null) {
                icons.add((Integer) map.get("img"));
            }
        }
        return icons;
    }

    /** Moods are comma-separated ids; a leading "#" marks condom use and is no mood. */
    private java.util.List<Integer> moodIcons() {
        java.util.List<Integer> icons = new java.util.ArrayList<>();
        String moods = cell.getNote().getMoods();
        if (moods.startsWith("#")) {
            moods = moods.substring(1);
        }
        StringTokenizer tokens = new StringTokenizer(moods, ",");
        while (tokens.hasMoreTokens()) {
            HashMap map = (HashMap) MoodList.getMoods().get(Integer.valueOf(tokens.nextToken().trim()));
            if (map != null) {
                icons.add((Integer) map.get("img"));
            }
        }
        return icons;
    }

    /** The stored weight in lb, or in kg (× 0.45359237); "" when none. */
    private String weightText() {
        double weight = cell.getNote().getWeight();
        if (weight == 0) {
            return "";
        }
        if (AppConfig.weightUnit == 0) {
            return new BigDecimal(weight).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + activity.getString(R.string.lb);
        }
        return new BigDecimal(weight).multiply(new BigDecimal(0.45359237)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + activity.getString(R.string.kg);
    }

    /** The stored temperature in Celsius, or in Fahrenheit (C × 9 / 5 + 32); "" when none. */
    private String temperatureText() {
        double temp = cell.getNote().getTemperature();
        if (temp == 0) {
            return "";
        }
        if (AppConfig.temperatureUnit == 0) {
            return new BigDecimal(temp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + activity.getString(R.string.C);
        }
        return new BigDecimal(temp * 9 / 5 + 32).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + activity.getString(R.string.F);
    }
}
