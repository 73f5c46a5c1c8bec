// What the mood list of a day note shows and edits: the catalogue of moods, their order, the selected and recent moods, renames.
package app.note;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class NoteSettings {
    /** Every mood by id, each with its icon and name resources. */
    public LinkedHashMap<Integer, HashMap<String, Integer>> moodInfoList = new LinkedHashMap<>();
    /** Mood ids in display order. */
    public ArrayList<Integer> moodOrder = new ArrayList<>();
    /** Mood ids chosen for the day. */
    public ArrayList<Integer> selectedMoods = new ArrayList<>();
    /** Recently used mood ids, newest first; usedMoods is the same list. */
    public ArrayList<Integer> recentMoods = new ArrayList<>();
    public ArrayList<Integer> usedMoods = recentMoods;
    /** {"mood_rename_list":[{"id":"name"}...]} or "". */
    public String moodRenameJson = "";
}
