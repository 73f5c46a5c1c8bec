// What the symptom list of a day note shows and edits: the symptom catalogue, the chosen levels, recent symptoms and renames.
package note;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class SymptomNoteData {
    /** Every symptom by id, each with its name, icon and type. */
    public LinkedHashMap<Integer, HashMap<String, Integer>> symptoms = new LinkedHashMap<>();
    /** Chosen symptoms: id to level (1-4). */
    public HashMap<Integer, Integer> symptomLevels = new HashMap<>();
    /** Recently used symptom ids, newest first. */
    public ArrayList<Integer> recentSymptoms = new ArrayList<>();
    /** {"symp_rename_list":[{"id":"name"}...]} or "". */
    public String symptomRenames = "";
}
