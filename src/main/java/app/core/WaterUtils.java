/*
 * Reads and writes a note's water log, which is stored as a JSON array of objects that WaterItem
 * parses and produces. getWaterTotal sums the item amounts, parseWaterItems returns the items, and
 * toJson turns a list back into that string form.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.dralavia.periodcalendar.model.WaterItem;
import com.dralavia.periodcalendar.model_compat.NoteCompat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaterUtils {
    /**
     * Returns 0 for a null note or an empty water string. If an element fails to parse or is not a
     * JSON object, the exception is caught and the sum of the earlier items is returned.
     */
    public static int getWaterTotal(Context mContext, NoteCompat mNote) {
        if (mNote == null || TextUtils.isEmpty(mNote.getWater())) {
            return 0;
        }
        int total = 0;
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(mNote.getWater());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                WaterItem waterItem = new WaterItem(jsonObject);
                total += waterItem.getAmount(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Never returns null. When parsing fails, the list holds only the items read before the
     * failure.
     */
    public static ArrayList<WaterItem> parseWaterItems(Context context, NoteCompat note) {
        ArrayList<WaterItem> waterItemList = new ArrayList<>();
        if (note != null && !TextUtils.isEmpty(note.getWater())) {
            try {
                JSONArray jsonArray = new JSONArray(note.getWater());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    WaterItem waterItem = new WaterItem(jsonObject);
                    waterItemList.add(waterItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return waterItemList;
    }

    /**
     * Each item's JSON object becomes one array element, so an empty list gives "[]".
     */
    public static String toJson(ArrayList<WaterItem> waterItemList) {
        JSONArray jsonArray = new JSONArray();
        for (WaterItem waterItem : waterItemList) {
            JSONObject jsonObject = waterItem.toJson();
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }
}
