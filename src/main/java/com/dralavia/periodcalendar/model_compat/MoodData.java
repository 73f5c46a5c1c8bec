// The mood screen's data for one day: the day's cell and its selected moods, with the mood catalogue and recent moods.
package com.dralavia.periodcalendar.model_compat;

import android.content.Context;
import android.text.TextUtils;

import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.view.MoodCatalog;

import java.util.ArrayList;

import app.core.DateUtils;
import app.note.NoteSettings;
import app.remoteconfig.SettingsUtils;

public class MoodData extends NoteSettings {
    /** The day being edited. */
    public Cell note;
    /** Mood ids shown, in display order. */
    public ArrayList<Integer> moods = moodOrder;
    /** The day's mood string starts with "#" (marked). */
    public boolean marked;

    // The new-UI mood screen's names for the same data.
    public Cell cell;
    public ArrayList<Integer> selectedIds = selectedMoods;
    public ArrayList<Integer> allMoods = moodOrder;
    public ArrayList<Integer> recentIds = recentMoods;
    public java.util.LinkedHashMap<Integer, java.util.HashMap<String, Integer>> moodMap;
    public boolean hasHashPrefix;

    // The mood list setting page's names: mood ids in order, the renames, hidden ids as ",3,12,".
    public ArrayList<Integer> moodIds = moodOrder;
    public String renameJson = "";
    public String hiddenList = ",";

    public MoodData(Context context, Cell cell) {
        note = cell != null ? cell : new Cell();
        MoodCatalog catalog = new MoodCatalog(context);
        moodInfoList = catalog.getOrderedMoods();
        moodOrder.addAll(moodInfoList.keySet());
        moodRenameJson = DateUtils.getMoodRenameJson(context);
        // The stored form is "2,5," with an optional leading "#".
        String stored = note.getNote().getMoods();
        if (!TextUtils.isEmpty(stored)) {
            if (stored.startsWith("#")) {
                marked = true;
                stored = stored.substring(1);
            }
            for (String id : stored.split(",")) {
                if (!TextUtils.isEmpty(id.trim())) {
                    try {
                        selectedMoods.add(Integer.parseInt(id.trim()));
                    } catch (NumberFormatException ignored) {
                        // a malformed entry is skipped
                    }
                }
            }
        }
        String recent = SettingsUtils.getPreferences(context).getString("recent_moods", "");
        for (String id : recent.split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                try {
                    recentMoods.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException ignored) {
                    // a malformed entry is skipped
                }
            }
        }
        this.cell = note;
        moodMap = moodInfoList;
        hasHashPrefix = marked;
        renameJson = moodRenameJson;
        String hidden = DateUtils.getMoodExcludedIds(context).replaceAll("^,+|,+$", "");
        hiddenList = hidden.isEmpty() ? "," : "," + hidden + ",";
    }
}
