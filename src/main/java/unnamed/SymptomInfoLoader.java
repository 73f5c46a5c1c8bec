// The symptom catalogue (id to its "name", "img" and "type" group, with the user's retypes), as view.SymptomTypeData builds it.
package unnamed;

import android.content.Context;

import com.dralavia.periodcalendar.view.SymptomTypeData;

import java.util.HashMap;
import java.util.LinkedHashMap;

public final class SymptomInfoLoader {
    private final Context context;

    public SymptomInfoLoader(Context context, byte mode) {
        this.context = context;
    }

    public LinkedHashMap<Integer, HashMap<String, Integer>> load() {
        return new SymptomTypeData(context).getSymptoms();
    }
}
