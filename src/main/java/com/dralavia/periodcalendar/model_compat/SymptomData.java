// The symptom screen's data for one day: the day's cell, its chosen symptoms, and the catalogue grouped by body area.
package com.dralavia.periodcalendar.model_compat;

import android.content.Context;
import android.text.TextUtils;

import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.view.SymptomTypeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.core.DateUtils;
import app.remoteconfig.SettingsUtils;
import note.SymptomNoteData;

public class SymptomData extends SymptomNoteData {
    public Cell cell;
    /** The chosen symptoms (id to level); the same map as symptomLevels. */
    public HashMap<Integer, Integer> selectedSymptoms = symptomLevels;
    /** Symptom ids in the order the user last arranged them. */
    public ArrayList<Integer> symptomOrder = new ArrayList<>();
    // The catalogue by area; the symptom type (1-6) picks the area.
    public ArrayList<Integer> headSymptoms = new ArrayList<>();
    public ArrayList<Integer> bodySymptoms = new ArrayList<>();
    public ArrayList<Integer> cervixSymptoms = new ArrayList<>();
    public ArrayList<Integer> fluidSymptoms = new ArrayList<>();
    public ArrayList<Integer> abdomenSymptoms = new ArrayList<>();
    public ArrayList<Integer> mentalSymptoms = new ArrayList<>();

    public SymptomData(Context context, Cell cell) {
        this.cell = cell != null ? cell : new Cell();
        symptoms = new SymptomTypeData(context).getSymptoms();
        symptomRenames = DateUtils.getSymptomRenameJson(context);
        for (Map.Entry<Integer, HashMap<String, Integer>> e : symptoms.entrySet()) {
            Integer type = e.getValue().get("type");
            switch (type == null ? 2 : type) {
                case 1:
                    headSymptoms.add(e.getKey());
                    break;
                case 3:
                    cervixSymptoms.add(e.getKey());
                    break;
                case 4:
                    fluidSymptoms.add(e.getKey());
                    break;
                case 5:
                    abdomenSymptoms.add(e.getKey());
                    break;
                case 6:
                    mentalSymptoms.add(e.getKey());
                    break;
                default:
                    bodySymptoms.add(e.getKey());
                    break;
            }
        }
        // The stored form is "id:level#id:level#".
        String stored = this.cell.getNote().getSymptoms();
        if (!TextUtils.isEmpty(stored)) {
            for (String part : stored.split("#")) {
                int colon = part.lastIndexOf(':');
                if (colon <= 0) {
                    continue;
                }
                try {
                    selectedSymptoms.put(Integer.parseInt(part.substring(0, colon).trim()),
                            Integer.parseInt(part.substring(colon + 1).trim()));
                } catch (NumberFormatException ignored) {
                    // a malformed entry is skipped
                }
            }
        }
        for (String id : SettingsUtils.getPreferences(context).getString("symptom_order", "").split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                try {
                    symptomOrder.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException ignored) {
                    // a malformed entry is skipped
                }
            }
        }
        recentSymptoms.addAll(symptomOrder);
    }
}
