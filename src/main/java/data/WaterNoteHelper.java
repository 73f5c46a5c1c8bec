// The cups of water of a day note (see app.core.WaterUtils).
package data;

import android.content.Context;

import com.dralavia.periodcalendar.model.WaterItem;
import com.dralavia.periodcalendar.model_compat.NoteCompat;

import java.util.ArrayList;

import app.core.WaterUtils;

public class WaterNoteHelper {

    public static int getTotalAmount(Context context, NoteCompat note) {
        return WaterUtils.getWaterTotal(context, note);
    }

    public static ArrayList<WaterItem> getWaterItems(Context context, NoteCompat note) {
        return WaterUtils.parseWaterItems(context, note);
    }

    public static String toJson(ArrayList<WaterItem> items) {
        return WaterUtils.toJson(items);
    }
}
