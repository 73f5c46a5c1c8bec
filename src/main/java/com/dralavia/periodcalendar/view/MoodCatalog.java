/*
 * Builds the mood catalog as an ordered map from mood id to a pair of resource ids, then reorders
 * it for display. getAllMoods supplies the fixed table. getOrderedMoods calls it and puts first
 * the ids from the saved order, highest saved value first. It then appends ids from a per-language
 * asset list, or falls back to the table's own insertion order when that asset cannot be read or
 * is empty. The Context given to the constructor serves the saved order, the locale, the assets
 * and crash reporting.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.content.res.AssetManager;

import com.dralavia.periodcalendar.R;

import app.core.DateUtils;
import app.log.CrashReporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoodCatalog{
    /**
     * Kept for the object's whole life. getOrderedMoods needs it for the saved order, the locale,
     * the asset manager and error reporting; getAllMoods does not use it.
     */
    private Context context;
    public MoodCatalog(Context context){
        this.context = context;
    }
    /**
     * Returns a fresh map on each call, so a caller may change it without affecting later calls.
     * Each value map holds two keys: "name" with a string resource id and "img" with a drawable
     * resource id. The table covers ids 1 to 67, each exactly once, but they are not inserted in
     * numeric order (54 comes third, 24 near the end). Because the map is a LinkedHashMap, that
     * insertion order is the order callers see when iterating.
     */
    public LinkedHashMap<Integer, HashMap<String, Integer>> getAllMoods(){
        LinkedHashMap<Integer, HashMap<String, Integer>> allMoods = new LinkedHashMap<>();

        // Each mood needs its own new HashMap; reusing one map would leave every key pointing at
        // the same, last-written entry.
        HashMap<String, Integer> mood = new HashMap<>();
        mood.put("name",R.string.mode_angelic);
        mood.put("img",R.drawable.icon_mood_angelic);
        allMoods.put(1, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_angry);
        mood.put("img",R.drawable.icon_mood_angry);
        allMoods.put(2, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_shame);
        mood.put("img",R.drawable.icon_mood_shame);
        allMoods.put(54, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_anxious);
        mood.put("img",R.drawable.icon_mood_anxious);
        allMoods.put(3, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_assertive);
        mood.put("img",R.drawable.icon_mood_assertive);
        allMoods.put(4, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_bashful);
        mood.put("img",R.drawable.icon_mood_bashful);
        allMoods.put(5, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_blues);
        mood.put("img",R.drawable.icon_mood_blues);
        allMoods.put(6, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_bored);
        mood.put("img",R.drawable.icon_mood_bored);
        allMoods.put(7, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_confident);
        mood.put("img",R.drawable.icon_mood_confident);
        allMoods.put(8, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_cranky);
        mood.put("img",R.drawable.icon_mood_cranky);
        allMoods.put(9, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_depressed);
        mood.put("img",R.drawable.icon_mood_depressed);
        allMoods.put(10, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_disappointed);
        mood.put("img",R.drawable.icon_mood_disappointed);
        allMoods.put(11, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_distrustful);
        mood.put("img",R.drawable.icon_mood_distrustful);
        allMoods.put(12, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_dynamic);
        mood.put("img",R.drawable.icon_mood_dynamic);
        allMoods.put(13, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_embarrassed);
        mood.put("img",R.drawable.icon_mood_embarrassed);
        allMoods.put(14, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_emotional);
        mood.put("img",R.drawable.icon_mood_emotional);
        allMoods.put(15, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_evil);
        mood.put("img",R.drawable.icon_mood_evil);
        allMoods.put(16, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_excited);
        mood.put("img",R.drawable.icon_mood_excited);
        allMoods.put(17, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_exhausted);
        mood.put("img",R.drawable.icon_mood_exhausted);
        allMoods.put(18, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_flirtatious);
        mood.put("img",R.drawable.icon_mood_flirtatious);
        allMoods.put(19, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_forgetful);
        mood.put("img",R.drawable.icon_mood_forgetful);
        allMoods.put(20, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_frisky);
        mood.put("img",R.drawable.icon_mood_frisky);
        allMoods.put(21, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_frustrated);
        mood.put("img",R.drawable.icon_mood_frustrated);
        allMoods.put(22, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_furious);
        mood.put("img",R.drawable.icon_mood_furious);
        allMoods.put(23, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_pleased);
        mood.put("img",R.drawable.icon_mood_pleased);
        allMoods.put(48, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_grumpy);
        mood.put("img",R.drawable.icon_mood_grumpy);
        allMoods.put(25, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_joy);
        mood.put("img",R.drawable.icon_mood_joy);
        allMoods.put(35, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_harsh);
        mood.put("img",R.drawable.icon_mood_harsh);
        allMoods.put(26, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_homy);
        mood.put("img",R.drawable.icon_mood_homy);
        allMoods.put(27, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_hopeful);
        mood.put("img",R.drawable.icon_mood_hopeful);
        allMoods.put(28, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_horny);
        mood.put("img",R.drawable.icon_mood_horny);
        allMoods.put(65, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_ill);
        mood.put("img",R.drawable.icon_mood_ill);
        allMoods.put(29, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_not_patient);
        mood.put("img",R.drawable.icon_mood_not_patient);
        allMoods.put(44, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_in_love);
        mood.put("img",R.drawable.icon_mood_in_love);
        allMoods.put(30, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_indifferent);
        mood.put("img",R.drawable.icon_mood_indifferent);
        allMoods.put(31, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_industrious);
        mood.put("img",R.drawable.icon_mood_industrious);
        allMoods.put(32, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_inspired);
        mood.put("img",R.drawable.icon_mood_inspired);
        allMoods.put(33, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_jealous);
        mood.put("img",R.drawable.icon_mood_jealous);
        allMoods.put(34, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_jubilation);
        mood.put("img",R.drawable.icon_mood_jubilation);
        allMoods.put(36, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_lonely);
        mood.put("img",R.drawable.icon_mood_lonely);
        allMoods.put(37, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_mischievious);
        mood.put("img",R.drawable.icon_mood_mischievious);
        allMoods.put(38, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_misery);
        mood.put("img",R.drawable.icon_mood_misery);
        allMoods.put(39, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_morose);
        mood.put("img",R.drawable.icon_mood_morose);
        allMoods.put(40, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_nesting);
        mood.put("img",R.drawable.icon_mood_nesting);
        allMoods.put(41, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_neutral);
        mood.put("img",R.drawable.icon_mood_neutral);
        allMoods.put(42, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_normal);
        mood.put("img",R.drawable.icon_mood_normal);
        allMoods.put(43, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_panic);
        mood.put("img",R.drawable.icon_mood_panic);
        allMoods.put(45, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_peace);
        mood.put("img",R.drawable.icon_mood_peace);
        allMoods.put(46, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_playful);
        mood.put("img",R.drawable.icon_mood_playful);
        allMoods.put(47, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_proud);
        mood.put("img",R.drawable.icon_mood_proud);
        allMoods.put(49, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_pure);
        mood.put("img",R.drawable.icon_mood_pure);
        allMoods.put(50, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_relaxed);
        mood.put("img",R.drawable.icon_mood_relaxed);
        allMoods.put(67, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_grieved);
        mood.put("img",R.drawable.icon_mood_grieved);
        allMoods.put(24, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_satisfied);
        mood.put("img",R.drawable.icon_mood_satisfied);
        allMoods.put(51, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_secretive);
        mood.put("img",R.drawable.icon_mood_secretive);
        allMoods.put(52, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_sexy);
        mood.put("img",R.drawable.icon_mood_sexy);
        allMoods.put(53, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_silly);
        mood.put("img",R.drawable.icon_mood_silly);
        allMoods.put(55, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_sleepy);
        mood.put("img",R.drawable.icon_mood_sleepy);
        allMoods.put(66, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_smug);
        mood.put("img",R.drawable.icon_mood_smug);
        allMoods.put(56, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_stressed);
        mood.put("img",R.drawable.icon_mood_stressed);
        allMoods.put(57, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_stunned);
        mood.put("img",R.drawable.icon_mood_stunned);
        allMoods.put(58, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_surprised);
        mood.put("img",R.drawable.icon_mood_surprised);
        allMoods.put(59, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_tense);
        mood.put("img",R.drawable.icon_mood_tense);
        allMoods.put(60, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_torment);
        mood.put("img",R.drawable.icon_mood_torment);
        allMoods.put(61, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_unsafe);
        mood.put("img",R.drawable.icon_mood_unsafe);
        allMoods.put(62, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_weird);
        mood.put("img",R.drawable.icon_mood_weird);
        allMoods.put(63, mood);

        mood = new HashMap<>();
        mood.put("name",R.string.mode_worry);
        mood.put("img",R.drawable.icon_mood_worry);
        // A new mood needs both resource keys and an unused id. Repeating an id would overwrite
        // the earlier value while keeping the earlier position.
        allMoods.put(64, mood);
        return allMoods;
    }
    /**
     * Builds the display order in three stages: saved entries first, then ids from the language
     * asset, else the rest of the full table. Values are the same inner maps getAllMoods returns,
     * looked up by id, so an id the table lacks maps to null rather than being dropped.
     */
    public LinkedHashMap<Integer, HashMap<String, Integer>> getOrderedMoods(){
    	LinkedHashMap<Integer, HashMap<String, Integer>> tempMoods = new LinkedHashMap<>();
        LinkedHashMap<Integer, HashMap<String, Integer>> allMoods = this.getAllMoods();
        // The saved order is expected as JSON text. Any value not beginning with '[' skips parsing
        // and leaves no saved entries, so the result falls through to the asset or table order.
        String orderedMoodsJSONString = String.valueOf(DateUtils.getMoodOrder(context));

        List<Integer> indexes = new ArrayList<>();
        List<MoodOrderEntry> orderedEntries = new ArrayList<>();
        //parse json array of moods
        if (orderedMoodsJSONString.startsWith("[")) {
            // Each element must be an object with integer "index" (the mood id) and "value" (its
            // weight). A failure part way keeps the entries read so far but skips the sort below,
            // so those stay in saved array order.
            try {
                JSONArray orderedMoodsArray = new JSONArray(orderedMoodsJSONString);
                MoodOrderEntry entry;
                for(int i = 0; i < orderedMoodsArray.length(); i++){
                    JSONObject object = orderedMoodsArray.getJSONObject(i);
                    entry = new MoodOrderEntry();
                    entry.index = object.getInt("index");
                    entry.value = object.getInt("value");
                    orderedEntries.add(entry);
                }

                // Sorts by value, highest first. For example, saved entries {index 7, value 3} and
                // {index 2, value 9} yield the order 2, 7. Collections.sort is stable, so equal
                // values keep their array order.
                Collections.sort(orderedEntries, new Comparator<MoodOrderEntry>() {
                    public int compare(MoodOrderEntry left, MoodOrderEntry right) {
                        return left.value > right.value ? -1 : (left.value == right.value ? 0 : 1);
                    }
                });

            } catch (Exception e) {
                CrashReporter.getInstance().recordException(context, e);
            }
        }

        //collect mood indexes in saved order
        for(int i = 0; i < orderedEntries.size(); i ++){
            // indexes also serves as the list of ids already placed, which both appending branches
            // below check against.
            indexes.add(orderedEntries.get(i).index);
        }

        //put saved moods first into tempMoods
        for(int i = 0; i < indexes.size(); i++){
        	Integer index = indexes.get(i);
        	// If the same id was saved twice, the second put only replaces the value;
        	// LinkedHashMap keeps the key at its first position.
        	tempMoods.put(index, allMoods.get(index));
        }

        InputStream is = null;
        InputStreamReader streamReader = null;
        JSONArray moodOrderArray = null;

        try {

            // Only the language part of the locale picks the asset, so regional variants share one
            // file. For the language code "en" the path is order/en.order.
            Locale locale = context.getResources().getConfiguration().locale;
            AssetManager assetManager = context.getAssets();

            is = assetManager.open("order/" + locale.getLanguage().toLowerCase(locale) + ".order");

            streamReader = new InputStreamReader(is);

            // Reads the whole asset in 1024-character chunks. Appending only readLength characters
            // keeps a short final read from adding stale characters left in the buffer.
            char[] fileData = new char[1024];
            StringBuffer strContent = new StringBuffer();
            int readLength = 0;
            while ((readLength = streamReader.read(fileData)) != -1) {
                strContent.append(fileData, 0, readLength);
            }

            // The asset must be a JSON object whose "mood" key holds an array of integer ids.
            JSONObject orderJSONObject = new JSONObject(strContent.toString());

            moodOrderArray = orderJSONObject.getJSONArray("mood");


        } catch (Exception e) {
            // Any failure here, including a missing asset for the current language, leaves
            // moodOrderArray null, which selects the full-table fallback below.
            e.printStackTrace();

        } finally {
            // Both handles are closed in finally so they are released whether or not reading
            // succeeded.
            try {
                if (is != null)
                    is.close();
                if (streamReader != null)
                    streamReader.close();

            } catch (IOException e) {
                CrashReporter.getInstance().recordException(context, e);
            }

        }
        //end reading moodorder

        if(moodOrderArray != null && moodOrderArray.length() > 0){
            // With a non-empty asset list, only its ids are appended after the saved ones,
            // skipping ids already placed. Ids in neither list are left out of the result: saved
            // [2] and asset [1, 2, 3] give 2, 1, 3. A bad element stops the loop but keeps the ids
            // appended before it.
            try {
                int index;
                for(int i = 0; i < moodOrderArray.length(); i++){
                    index = moodOrderArray.getInt(i);
                    if(!indexes.contains(index)){
                    	tempMoods.put(index, allMoods.get(index));
                    }
                }
            } catch (JSONException e) {
                CrashReporter.getInstance().recordException(context, e);
            }
        } else {
            // Without a usable asset list, every table id not already placed is appended in
            // getAllMoods insertion order, so every table mood appears in the result.
            for (Integer key: allMoods.keySet()){
                if(!indexes.contains(key)){
                	tempMoods.put(key, allMoods.get(key));
                }
            }
        }
        return tempMoods;

    }

    
    /**
     * One saved order item: index is the mood id and value is the weight that getOrderedMoods
     * sorts by, higher first. As a non-static inner class, each instance holds a reference to its
     * MoodCatalog.
     */
    class MoodOrderEntry {
        int index;
        int value;
    }
}
