// Builds the mood catalogue (mood id to name and icon) that the timeline rows use to name the logged moods.
package unnamed;

import android.content.Context;

import com.dralavia.periodcalendar.view.MoodCatalog;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class EntryMapBuilder {
    private final Context context;

    public EntryMapBuilder(Context context, int flags) {
        this.context = context;
    }

    public LinkedHashMap<Integer, HashMap<String, Integer>> build() {
        return new MoodCatalog(context).getOrderedMoods();
    }
}
