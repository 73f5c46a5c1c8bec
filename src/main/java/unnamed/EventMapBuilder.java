// Builds the symptom catalogue (symptom id to name, icon and type) that the timeline rows use to name the logged symptoms.
package unnamed;

import android.content.Context;

import com.dralavia.periodcalendar.view.SymptomTypeData;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class EventMapBuilder {
    private final Context context;

    public EventMapBuilder(Context context, byte flags) {
        this.context = context;
    }

    public LinkedHashMap<Integer, HashMap<String, Integer>> build() {
        return new SymptomTypeData(context).getSymptoms();
    }
}
